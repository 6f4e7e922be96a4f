/*
 * Lays out a community home screen as four fixed rows: a main banner carousel, sub banners, a
 * thread page header and a paged thread list. setCommunityInfo stores the lists from the result
 * and works out the number of thread pages, and onBindViewHolder hands lists, orientation and
 * click callbacks to each row's holder. Holders are kept in fields when they are created so later
 * calls, such as setScreenOrientation and page button presses, can reach them directly. Clicks
 * inside the holders come back through the adapter and go to the listeners set on it, and are
 * dropped when none is set.
 */
package kr.co.callalin.toy.android.ui.board.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.npaccount.R;

import java.util.List;

import kr.co.callalin.npaccount.board.result.NXToyGetCommunityResult;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityBanner;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityHome;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityThread;
import kr.co.callalin.toy.android.ui.board.holder.MainBannerViewHolder;
import kr.co.callalin.toy.android.ui.board.holder.SubBannerViewHolder;
import kr.co.callalin.toy.android.ui.board.holder.ThreadListViewHolder;
import kr.co.callalin.toy.android.ui.board.holder.ThreadTitleViewHolder;
import kr.co.callalin.toy.android.ui.board.view.NXPCommunityBannerListener;
import kr.co.callalin.toy.android.ui.board.view.NXPCommunityThreadListener;

public class NXPCommunityHomeType4Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemCount always returns this, and getItemViewType maps positions 0 to 3 onto the four
     * row types.
     */
    private final int ITEM_COUNT = 4;
    /**
     * Threads per page, used only to derive maxPageCount.
     */
    private final int THREAD_COUNT_PER_PAGE = 4;

    private final static int MAIN_BANNER = 0;
    private final static int SUB_BANNER = 1;
    private final static int THREAD_TITLE = 2;
    private final static int THREAD_LIST = 3;

    private ThreadTitleViewHolder threadTitleViewHolder;
    private MainBannerViewHolder mainBannerViewHolder;
    private ThreadListViewHolder threadListViewHolder;
    private SubBannerViewHolder subBannerViewHolder;

    private NXPCommunityBannerListener bannerClickListener;
    private NXPCommunityThreadListener threadClickListener;

    private List<NXToyCommunityBanner> mainBannerList;
    private List<NXToyCommunityBanner> subBannerList;
    private List<NXToyCommunityThread> threadList;
    private int screenOrientation = Configuration.ORIENTATION_UNDEFINED;

    //pager 에서 필요한 변수
    private int maxPageCount = 0;



    /**
     * Triggered by the title holder's page buttons: the list holder moves to a page within
     * maxPageCount and returns the page it landed on, which the title holder then displays. Does
     * nothing until the list row has been created.
     */
    private void moveThreadPage(ThreadTitleViewHolder.NXToyCommunityPageButton button) {
        if (threadListViewHolder == null) {
            return;
        }

        //초기화 페이지 값 읽어와서 다시 set
        int currentPage = threadListViewHolder.moveThreadList(button, maxPageCount);
        threadTitleViewHolder.setPageText(currentPage);

    }

    private void notifyOnClickBanner(NXToyCommunityBanner banner) {
        if (bannerClickListener != null) {
            bannerClickListener.onClickBanner(banner);
        }
    }

    private void notifyOnClickThread(NXToyCommunityThread thread) {
        if (threadClickListener != null) {
            threadClickListener.onClickThread(thread);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MainBannerViewHolder) {
            final MainBannerViewHolder holder1 = (MainBannerViewHolder) holder;
            holder1.setScreenOrientation(screenOrientation);
            holder1.setBanners(mainBannerList);
            holder1.setBannerClickListener(banner -> notifyOnClickBanner(banner));
        } else if (holder instanceof SubBannerViewHolder) {
            final SubBannerViewHolder holder2 = (SubBannerViewHolder) holder;
            holder2.setScreenOrientation(screenOrientation);
            holder2.setBanners(subBannerList);
            holder2.setBannerClickListener(banner -> notifyOnClickBanner(banner));
        } else if (holder instanceof ThreadListViewHolder) {
            final ThreadListViewHolder holder3 = (ThreadListViewHolder) holder;
            holder3.setThreadList(threadList);
            holder3.setThreadClickListener(thread -> notifyOnClickThread(thread));
        } else if (holder instanceof ThreadTitleViewHolder) {
            final ThreadTitleViewHolder holder4 = (ThreadTitleViewHolder) holder;
            holder4.setMaxPageCount(maxPageCount);
            // Page text is reset to 1 on every bind, so a rebound header shows page 1 regardless
            // of which page the list holder is on.
            holder4.setPageText(1);
            holder4.setButtonClickListener(button -> moveThreadPage(button));

        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view;
        switch (viewType) {
            case MAIN_BANNER: {
                view = layoutInflater.inflate(R.layout.nxp_community_main_banner_view, parent, false);
                // Kept in a field so setScreenOrientation can update the holder after it is bound.
                mainBannerViewHolder = new MainBannerViewHolder(context, view);
                return mainBannerViewHolder;
            }

            case SUB_BANNER: {
                view = layoutInflater.inflate(R.layout.nxp_community_sub_banner_view, parent, false);
                subBannerViewHolder = new SubBannerViewHolder(context, view);
                return subBannerViewHolder;
            }

            case THREAD_TITLE: {
                view = layoutInflater.inflate(R.layout.nxp_community_thread_title_view, parent, false);
                // Kept in a field because moveThreadPage updates this holder's page text directly.
                threadTitleViewHolder = new ThreadTitleViewHolder(view);
                return threadTitleViewHolder;
            }

            // Any unrecognized view type also gets the thread list row.
            case THREAD_LIST:
            default: {
                view = layoutInflater.inflate(R.layout.nxp_community_thread_list_view_type4, parent, false);
                threadListViewHolder = new ThreadListViewHolder(context, view);
                return threadListViewHolder;
            }
        }

    }

    public void setBannerListener(NXPCommunityBannerListener listener) {
        bannerClickListener = listener;
    }

    /**
     * A list is replaced only when its place is present; a missing place keeps the earlier list.
     * Nothing is notified here, so the caller has to refresh the adapter before bound rows show
     * the new data.
     */
    public void setCommunityInfo(NXToyGetCommunityResult result) {
        NXToyCommunityHome communityHome = result.communityHome;
        if (communityHome == null) {
            return;
        }

        if (communityHome.place1 != null) {
            this.mainBannerList = communityHome.place1.banners;
        }

        if (communityHome.place2 != null) {
            this.subBannerList = communityHome.place2.banners;
        }

        if (communityHome.place3 != null) {
            this.threadList = communityHome.place3.threads;
            if (this.threadList != null) {
                // Ceiling division: 10 threads at 4 per page give 10 / 4 = 2 plus 1 for the
                // remainder of 2, so 3 pages; 8 threads give exactly 2, and an empty list gives 0.
                // A null list leaves maxPageCount at its earlier value.
                this.maxPageCount = this.threadList.size() / this.THREAD_COUNT_PER_PAGE +
                        (this.threadList.size() % this.THREAD_COUNT_PER_PAGE > 0 ? 1 : 0);
            }
        }
    }

    /**
     * Stores the orientation for later binds and also pushes it to any banner holders already
     * created, so visible banners follow without a rebind.
     */
    public void setScreenOrientation(int orientation) {
        this.screenOrientation = orientation;
        if (mainBannerViewHolder != null) {
            mainBannerViewHolder.setScreenOrientation(screenOrientation);
        }
        if (subBannerViewHolder != null) {
            subBannerViewHolder.setScreenOrientation(screenOrientation);
        }
    }

    public void setThreadListener(NXPCommunityThreadListener listener) {
        this.threadClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return ITEM_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0: {
                return MAIN_BANNER;
            }
            case 1: {
                return SUB_BANNER;
            }
            case 2: {
                return THREAD_TITLE;
            }
            case 3: {
                return THREAD_LIST;
            }
            default: {
                // With four items this is never reached; the position itself is returned as the
                // type, which onCreateViewHolder treats as the thread list row.
                return position;
            }
        }
    }
}
