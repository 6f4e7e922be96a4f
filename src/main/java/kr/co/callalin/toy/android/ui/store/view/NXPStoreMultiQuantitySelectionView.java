package kr.co.callalin.toy.android.ui.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableField;

import com.callalin.npaccount.R;

import databinding.NXPStoreMultiQuantitySelectionViewBinding;

import kr.co.callalin.mdev.android.view.NXPConstraintLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;

// 멀티 구매 시, 구매 가능 수량 선택 UI
public class NXPStoreMultiQuantitySelectionView extends NXPConstraintLayout {
    private NXPStoreMultiQuantitySelectionViewBinding binding; // dataBinding

    public NXPStoreMultiQuantitySelectionView(Context context) {
        super(context);
        setBinding(context);
    }

    public NXPStoreMultiQuantitySelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBinding(context);
    }

    public NXPStoreMultiQuantitySelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBinding(context);
    }

    /**
     * 데이터 바인딩 설정
     * @param context {@link Context}
     */
    private void setBinding(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // The layout is inflated without a parent and added by hand; the model must exist before
        // any setter runs.
        binding =  DataBindingUtil.inflate(
                layoutInflater,
                R.layout.nxp_store_multi_quantity_selection_view,
                null, false);
        ViewModel viewModel = new ViewModel();
        binding.setModel(viewModel);
        addView(binding.getRoot());
        initView();
    }

    @Override
    protected void initView() {

    }

    public NXPStoreMultiQuantitySelectionViewBinding getBinding() {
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
        /** 구매 수량 라벨 타이틀 */
        public ObservableField<String> quantityLabel = new ObservableField<>();
        /** 하단 설명 */
        public ObservableField<String> footerDescription = new ObservableField<>();
        /** 취소 버튼 하단 텍스트 */
        public ObservableField<String> cancelButtonText = new ObservableField<>();
        /** 구매 버튼 하단 텍스트 */
        public ObservableField<String> purchaseButtonText = new ObservableField<>();
        /** 클릭 리스너 */
        public ObservableField<NXClickListener> onClickListener = new ObservableField<>();
        /** 구매 수량 변경 리스너 */
        public ObservableField<NXPStepper.OnStepperValueChangedListener> onStepperValueChangedListener = new ObservableField<>();
    }

    /**
     * 헤더 설명 설정
     * @param text 텍스트
     */
    public void setHeaderDescription(String text) {
        binding.getModel().headerDescription.set(text);
    }

    /**
     * 구매 수량 라벨 타이틀 설정
     * @param text 텍스트
     */
    public void setQuantityLabel(String text) {
        binding.getModel().quantityLabel.set(text);
    }

    /**
     * 취소 버튼 하단 텍스트 설정
     * @param text 텍스트
     */
    public void setCancelButtonText(String text) {
        binding.getModel().cancelButtonText.set(text);
    }

    /**
     * 구매 버튼 하단 텍스트 설정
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
        binding.getModel().onClickListener.set(onClickListener);
    }

    /**
     * 구매 수량 변경 리스너 설정
     * @param onStepperValueChangedListener {@link NXPStepper.OnStepperValueChangedListener}
     */
    public void setOnStepperValueChangedListener(NXPStepper.OnStepperValueChangedListener onStepperValueChangedListener) {
        binding.getModel().onStepperValueChangedListener.set(onStepperValueChangedListener);
    }

    /**
     * 최대 구매 가능 수량 설정
     * @param maxQuantity 최대 구매 가능 수량
     */
    public void setMaxQuantity(int maxQuantity) {
        // Lowering the maximum re-clamps the current quantity.
        binding.stepper.setMaximumValue(maxQuantity);
    }

    /**
     * 현재 선택된 구매 수량 반환
     * @return 선택된 구매 수량
     */
    public int getQuantity() {
        // The stepper's double value is truncated to a whole quantity.
        return (int) binding.stepper.getValue();
    }
}
