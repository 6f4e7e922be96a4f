/*
 * Title row above the thread list, showing a localized title, the current page as "page/max" and
 * left and right page buttons. Button taps are turned into NXToyCommunityPageButton values and
 * passed to the NXPCommunityButtonClickListener, which decides what page to show. setMaxPageCount
 * has to be called before setPageText, because setPageText reads the stored maximum to choose
 * between the hidden and shown states.
 */
package kr.co.callalin.toy.android.ui.board.holder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.board.view.NXPCommunityButtonClickListener;

public class ThreadTitleViewHolder extends RecyclerView.ViewHolder {
  private final TextView titleText;
  private final TextView pageText;
  private final TextView maxPageText;
  private final ImageButton leftButton;
  private final ImageButton rightButton;

  private NXPCommunityButtonClickListener buttonClickListener;
  /**
   * Zero until set, so setPageText hides the page labels and buttons until a page count is given.
   */
  private int maxPageCount = 0;

  public ThreadTitleViewHolder(View itemView) {
    super(itemView);

    this.titleText = itemView.findViewById(R.id.titleText);
    if (this.titleText != null) {
      String titleNewsText = NXToyLocaleManager.getInstance().getString(R.string.npres_community_title_text_type4);
      this.titleText.setText(titleNewsText);
    }

    this.pageText = itemView.findViewById(R.id.pageText);
    this.maxPageText = itemView.findViewById(R.id.maxPageText);

    this.leftButton = itemView.findViewById(R.id.buttonLeft);
    // Buttons only report which direction was tapped; they do not change page text themselves.
    this.leftButton.setOnClickListener(view -> this.notifyButtonClicked(NXToyCommunityPageButton.LEFT));

    this.rightButton = itemView.findViewById(R.id.buttonRight);
    this.rightButton.setOnClickListener(view -> this.notifyButtonClicked(NXToyCommunityPageButton.RIGHT));
  }

  /**
   * Taps made before a listener is set are dropped.
   */
  public void notifyButtonClicked(NXToyCommunityPageButton button) {
    if (this.buttonClickListener != null) {
      this.buttonClickListener.onButtonClick(button);
    }
  }

  public void setButtonClickListener(NXPCommunityButtonClickListener listener) {
    this.buttonClickListener = listener;
  }

  /**
   * Does not redraw anything; the change shows up on the next setPageText call.
   */
  public void setMaxPageCount(int page) {
    this.maxPageCount = page;
  }

  public void setPageText(int page) {
    if (this.pageText == null || this.maxPageText == null) {
      return;
    }

    // With zero pages, the labels and buttons are hidden; otherwise they are shown.
    if (this.maxPageCount == 0) {
      this.pageText.setVisibility(View.GONE);
      this.maxPageText.setVisibility(View.GONE);

      if (this.leftButton != null) {
        this.leftButton.setVisibility(View.GONE);
      }

      if (this.rightButton != null) {
        this.rightButton.setVisibility(View.GONE);
      }

      return;
    } else {
      this.pageText.setVisibility(View.VISIBLE);
      this.maxPageText.setVisibility(View.VISIBLE);

      if (this.leftButton != null) {
        this.leftButton.setVisibility(View.VISIBLE);
      }

      if (this.rightButton != null) {
        this.rightButton.setVisibility(View.VISIBLE);
      }

      // For page 2 of 5, the labels read "2" and "/5".
      this.pageText.setText(String.format("%d", page));
      this.maxPageText.setText(String.format("/%d", this.maxPageCount));
    }
  }

  /**
   * Direction of a page button tap, each carrying a fixed integer, 0 for LEFT and 1 for RIGHT,
   * that getValue returns.
   */
  public enum NXToyCommunityPageButton {
    LEFT(0),
    RIGHT(1);

    private final int value;

    NXToyCommunityPageButton(int value) {
      this.value = value;
    }

    public int getValue() {
      return this.value;
    }
  }
}
