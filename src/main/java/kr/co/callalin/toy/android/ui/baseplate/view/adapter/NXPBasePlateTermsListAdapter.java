/*
 * Fills a list with arrow-style rows, one per NXToyTerm, each showing the term's title. Each row
 * stores its own position, so one shared click listener can map a clicked row back to its term.
 * That term is then passed to the registered TermsItemClickListener, and clicks made before a
 * listener is set are only logged.
 */
package kr.co.callalin.toy.android.ui.baseplate.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;

import java.util.List;

import kr.co.callalin.toy.android.ui.common.view.NXPSimpleListArrowItem;

/**
 * 각 이용약관 항목을 보여주고 클릭을 전달하는 ListAdapter
 */
public class NXPBasePlateTermsListAdapter extends ArrayAdapter<NXToyTerm> {
	/**
	 * Used both as the superclass resource and for inflating rows; its root must be an
	 * NXPSimpleListArrowItem, because getView casts it.
	 */
	private static final int LISTIVEW_ITEM_REOUSCE_ID = R.layout.nxp_simple_list_view_arrow_item;
	
	public interface TermsItemClickListener {
		void onClickTerms(NXToyTerm toyTerm);
	}
	
	public NXPBasePlateTermsListAdapter(final Context context, final List<NXToyTerm> items) {
		super(context, LISTIVEW_ITEM_REOUSCE_ID, items);
	}
	
	/**
	 * One instance serves every row and reads termsItemClickListener only at click time, so a
	 * listener set after the rows exist still takes effect.
	 */
	private final NUIClickListener listViewClickLisenter = new NUIClickListener() {
		// listview 내부 항목이 클릭될 때 마다 호출되는 callback
		@Override
		protected void onSwallowClick(@NonNull final View view) {
			ToyLog.d("listview item clicked:" + view);
			
			if (termsItemClickListener == null) {
				return;
			}
			
			NXPSimpleListArrowItem arrowView = (NXPSimpleListArrowItem) view;
			// Uses the position last written by setPosition, not the view's place in the list.
			NXToyTerm toyTerm = getItem(arrowView.getPosition());
			
			ToyLog.d("clicked terms item position:" + arrowView.getPosition() + "  text:" + arrowView.getText());
			if (toyTerm != null) {
				termsItemClickListener.onClickTerms(toyTerm);
			}
		}
	};
	
	@NonNull
	@Override
	public View getView(final int position, final View convertView, @NonNull final ViewGroup parent) {
		NXToyTerm term = getItem(position);
		NXPSimpleListArrowItem itemView = null;
		
		// convert View (재활용 중인 view) 가 없으면 NXPSimpleListArrowItem 인스턴스를 생성하여 이를 이용해서 ListView 아이템을 꾸밀것
		
		if (convertView == null) {
			// 초기 생성시
			itemView = (NXPSimpleListArrowItem) LayoutInflater.from(parent.getContext()).inflate(LISTIVEW_ITEM_REOUSCE_ID, parent, false);
			
			// The listener is attached only when a row is first inflated; recycled rows keep it,
			// so the branch below does not set it again.
			itemView.setOnClickListener(listViewClickLisenter);
			
		} else if (convertView instanceof NXPSimpleListArrowItem) {
			// 2번째 생성부터는 재활용연산을 수행하는데 이때는 NXPSimpleListArrowItem 이 들어온다.
			itemView = (NXPSimpleListArrowItem) convertView;
		} else {
			// A recycled view of another type is returned as it is, without the term's text.
			return convertView;
		}
		
		// A null item leaves a recycled row showing its earlier text and position.
		if (term != null) {
			itemView.setText(term.title);
			itemView.setPosition(position);
		}
		
		return itemView;
	}
	
	private TermsItemClickListener termsItemClickListener;
	
	public void setOnTermsItemClickListener(TermsItemClickListener termsItemClickListener) {
		this.termsItemClickListener = termsItemClickListener;
	}
}
