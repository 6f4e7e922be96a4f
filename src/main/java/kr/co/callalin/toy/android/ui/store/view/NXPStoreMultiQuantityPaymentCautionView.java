package kr.co.callalin.toy.android.ui.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableField;

import com.callalin.npaccount.R;

import databinding.NXPStoreMultiQuantityPaymentCautionViewBinding;

import kr.co.callalin.mdev.android.view.NXPConstraintLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;

// 멀티 구매 결제 유의사항을 보여주는 UI
public class NXPStoreMultiQuantityPaymentCautionView extends NXPConstraintLayout {
    private NXPStoreMultiQuantityPaymentCautionViewBinding binding; // dataBinding

    public NXPStoreMultiQuantityPaymentCautionView(Context context) {
        super(context);
        setBinding(context);
    }

    public NXPStoreMultiQuantityPaymentCautionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBinding(context);
    }

    public NXPStoreMultiQuantityPaymentCautionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBinding(context);
    }

    /**
     * 데이터 바인딩 설정
     * @param context {@link Context}
     */
    private void setBinding(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // The layout is inflated without a parent and added by hand, so the binding root becomes
        // the single child of this view.
        binding =  DataBindingUtil.inflate(
                layoutInflater,
                R.layout.nxp_store_multi_quantity_payment_caution_view,
                null, false);
        // The model must be set before any setter is called, because every setter writes through
        // binding.getModel().
        ViewModel viewModel = new ViewModel();
        binding.setModel(viewModel);
        addView(binding.getRoot());
        initView();
    }

    @Override
    protected void initView() {
    }

    public NXPStoreMultiQuantityPaymentCautionViewBinding getBinding() {
        return binding;
    }

    /**
     * 데이터 바인딩
     */
    public class ViewModel {
        public ViewModel() {
        }

        /** 헤더 설명 */
        public ObservableField<String> headerDescription = new ObservableField<>();
        /** 유의 사항 설명 */
        public ObservableField<String> cautionDescription = new ObservableField<>();
        /** 푸터 설명 */
        public ObservableField<String> footerDescription = new ObservableField<>();
        /** 취소 버튼 하단 텍스트 */
        public ObservableField<String> cancelButtonText = new ObservableField<>();
        /** 결제 버튼 하단 텍스트 */
        public ObservableField<String> purchaseButtonText = new ObservableField<>();
        /** 클릭 리스너 */
        public ObservableField<NXClickListener> onClickListener = new ObservableField<>();
    }

    /**
     * 헤더 설명 설정
     * @param text 텍스트
     */
    public void setHeaderDescription(String text) {
        binding.getModel().headerDescription.set(text);
    }

    /**
     * 유의 사항 설명 설정
     * @param text 텍스트
     */
    public void setCautionDescription(String text) {
        binding.getModel().cautionDescription.set(text);
    }

    /**
     * 푸터 설명 설정
     * @param text 텍스트
     */
    public void setFooterDescription(String text) {
        binding.getModel().footerDescription.set(text);
    }

    /**
     * 취소 버튼 하단 텍스트 설정
     * @param text 텍스트
     */
    public void setCancelButtonText(String text) {
        binding.getModel().cancelButtonText.set(text);
    }

    /**
     * 결제 버튼 하단 텍스트 설정
     * @param text 텍스트
     */
    public void setPurchaseButtonText(String text) {
        binding.getModel().purchaseButtonText.set(text);
    }

    /**
     * 클릭 리스너 설정
     * @param onClickListener {@link NXClickListener}
     */
    public void setOnClickListener(NXClickListener onClickListener) {
        // This replaces the model's listener field and does not use View.setOnClickListener.
        binding.getModel().onClickListener.set(onClickListener);
    }
}
