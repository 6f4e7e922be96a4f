/*
 * Feeds a RecyclerView with a login-history list framed by a header row and a footer row. The
 * constructor builds historyList with a null placeholder at index 0 and another at the last index.
 * Between them go the supplied histories, or a single null placeholder when none were given.
 * getItemViewType classifies positions only by those two ends, and onCreateViewHolder inflates an
 * empty-state row instead of a data row when isNoData is set. Every holder binds itself once in
 * its constructor through setBinding, sharing the orientation and isEmailShown observables so rows
 * follow later changes; only data rows get per-position binding.
 */
package kr.co.callalin.toy.android.ui.auth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.npaccount.R;
import com.callalin.npaccount.databinding.NxpLoginHistoryDataRowBinding;
import com.callalin.npaccount.databinding.NxpLoginHistoryFooterRowBinding;
import com.callalin.npaccount.databinding.NxpLoginHistoryHeaderRowBinding;
import com.callalin.platform.ui.base.NUIClickListener;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory;

/**
 * adapter
 */
public class NXPLoginHistoryListAdapter extends RecyclerView.Adapter<NXPLoginHistoryListAdapter.LoginHistoryRowViewHolder> {
    /**
     * Includes the placeholders, so adapter positions index it directly; two histories give size
     * 4, with the header at 0, histories at 1 and 2, and the footer at 3.
     */
    private final List<NXPToyLoginHistory> historyList;

    private final Context context;

    /**
     * Shared with the caller and handed to each row binding; the adapter never writes it, so
     * changes made outside reach rows that are already on screen.
     */
    private final ObservableInt orientation;   //화면방향 구분

    private final ObservableBoolean isEmailShown;   //기존계정정보 표시구분
    /**
     * The footer copies this listener into its binding once, when the footer holder is created, so
     * it has to be set before that happens.
     */
    private NUIClickListener onSwallowClickShowEmailListener; //기존계정정보 버튼 클릭 리스너

    private final int VIEWTYPE_HEADER = 0b000;
    private final int VIEWTYPE_FOOTER = 0b001;
    /**
     * Also returned for the empty-state placeholder; onCreateViewHolder tells the two apart
     * through isNoData.
     */
    private final int VIEWTYPE_DATA = 0b010;

    /**
     * Fixed by the constructor; header and footer bindings read it when they are created.
     */
    private boolean isNoData = false;

    // constructor
    public NXPLoginHistoryListAdapter(@NonNull Context context, @Nullable List<NXPToyLoginHistory> histories, ObservableInt orientation, ObservableBoolean isEmailShown){
        this.context = context;
        this.orientation = orientation;
        this.isEmailShown = isEmailShown;

        historyList = new ArrayList<>();
        historyList.add(null);  // 첫번째 인덱스 null, header row
        
        // Only a null list counts as no data; an empty list gives just header and footer (size 2),
        // with no empty-state row and isNoData left false.
        if(histories == null)   //조회된 로그인 내역 없는경우
        {
            historyList.add(null);  // 두번째 인덱스 null, No data row
            isNoData = true;
        }
        else
        {
            historyList.addAll(histories);  //로그인 내역 추가
        }

        historyList.add(null); //마지막 인덱스 null, footer row
    }

    @NonNull
    @Override
    public LoginHistoryRowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        LayoutInflater layoutInflater = LayoutInflater.from(this.context);

        switch(viewType){
            case VIEWTYPE_HEADER:   //헤더
                itemView = layoutInflater.inflate(R.layout.nxp_login_history_header_row, parent, false);
                return new HeaderRowViewHolder(itemView);
            case VIEWTYPE_FOOTER:   //푸터
                itemView = layoutInflater.inflate(R.layout.nxp_login_history_footer_row, parent, false);
                return new FooterRowViewHolder(itemView);
            default:
                // With no data, the only middle position is the single placeholder, so exactly one
                // empty-state row is created.
                if (isNoData) {   //리스트 대신 No data 만 표시
                    itemView = layoutInflater.inflate(R.layout.nxp_login_history_empty_row, parent, false);
                    return new EmptyHistoryRowViewHolder(itemView);
                } else {    //로그인 리스트
                    itemView = layoutInflater.inflate(R.layout.nxp_login_history_data_row, parent, false);
                    return new HistoryDataRowViewHolder(itemView);
                }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull LoginHistoryRowViewHolder holder, int position) {
        // Header, footer and empty holders are fully bound at creation, so only data rows need
        // per-position work; the type check also keeps the null placeholders away from initView.
        if(holder instanceof HistoryDataRowViewHolder){  //로그인 내역 binding 처리
            // set data
            NXPToyLoginHistory history = historyList.get(position);
            ((HistoryDataRowViewHolder)holder).initView(history);
        }
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;

        // Position 0 is tested first, so it is always the header; the smallest list (size 2) still
        // yields one header and one footer.
        if(position == 0){  //header row
            viewType = VIEWTYPE_HEADER;
        }else if(position == getItemCount() -1) {  //footer row
            viewType = VIEWTYPE_FOOTER;
        }else{
            viewType = VIEWTYPE_DATA;   //history row
        }

        return viewType;
    }

    /**
     * Has an effect only if called before the footer holder is built, since FooterRowViewHolder
     * reads this field once in setBinding.
     */
    public void setOnSwallowClickShowEmailListener(NUIClickListener onSwallowClickShowEmailListener)
    {
        this.onSwallowClickShowEmailListener = onSwallowClickShowEmailListener;
    }

    //view holder define
    protected abstract static class LoginHistoryRowViewHolder extends RecyclerView.ViewHolder {

        /**
         * setBinding runs inside the base constructor, before subclass field initializers; the
         * overrides therefore rely only on the outer adapter's fields, which are already assigned.
         */
        public LoginHistoryRowViewHolder(@NonNull View itemView) {
            super(itemView);
            setBinding();
        }

        public abstract void setBinding();
    }

    public class HistoryDataRowViewHolder extends LoginHistoryRowViewHolder {

        /**
         * Has no initializer, so the value set by setBinding during the super constructor call is
         * kept; an explicit initializer would run afterwards and overwrite it.
         */
        private NxpLoginHistoryDataRowBinding rowBinding;

        public HistoryDataRowViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void setBinding() {
            rowBinding = DataBindingUtil.bind(itemView);
            // DataBindingUtil.bind returns null when the view has no binding, and the setup is
            // then skipped.
            if(rowBinding != null){
                rowBinding.setOrientation(orientation);
                rowBinding.setIsEmailShown(isEmailShown);
            }
        }

        public void initView(@NonNull NXPToyLoginHistory history){
            rowBinding.setLoginHistory(history);
        }
    }

    public class HeaderRowViewHolder extends LoginHistoryRowViewHolder {

        public HeaderRowViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void setBinding() {
            NxpLoginHistoryHeaderRowBinding rowBinding = DataBindingUtil.bind(itemView);
            if(rowBinding != null){
                rowBinding.setOrientation(orientation);
                rowBinding.setIsEmailShown(isEmailShown);
                // A plain boolean copied once, unlike the observables, so the header reflects
                // isNoData as it stood at creation.
                rowBinding.setIsNoData(isNoData);
            }
        }
    }


    public class EmptyHistoryRowViewHolder extends LoginHistoryRowViewHolder {
        public EmptyHistoryRowViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void setBinding() {
            // Attaches the binding with no variables set; the empty-state row shows only static
            // content.
            DataBindingUtil.bind(itemView);
        }
    }

    public class FooterRowViewHolder extends LoginHistoryRowViewHolder {

        public FooterRowViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void setBinding() {
            NxpLoginHistoryFooterRowBinding rowBinding = DataBindingUtil.bind(itemView);
            if(rowBinding != null){
                rowBinding.setOrientation(orientation);
                rowBinding.setIsEmailShown(isEmailShown);
                rowBinding.setIsNoData(isNoData);
                // Clicks in the footer reach whatever listener the adapter held when this holder
                // was made.
                rowBinding.setOnClickShowAccountEmailInfo(onSwallowClickShowEmailListener);
            }
        }
    }


}
