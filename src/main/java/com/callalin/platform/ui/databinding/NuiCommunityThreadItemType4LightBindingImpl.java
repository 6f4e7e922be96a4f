/*
 * Fills one thread row from a NUICommunityThread and an author string. Each setter stores its
 * value, ORs a bit into mDirtyFlags and requests a rebind. executeBindings later takes and clears
 * those bits under the lock and recomputes only the views that the changed input affects. Bit 0x1
 * stands for thread, 0x2 for threadAuthor and 0x4 for a full invalidation, so mask 0x5 selects the
 * thread work and mask 0x6 the author work. The survey, picture and media icons are shown only
 * when the thread's type and counts call for them.
 */
package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.community.NUICommunityBindingAdapter;
import com.callalin.platform.ui.community.models.NUICommunityThread;

public class NuiCommunityThreadItemType4LightBindingImpl extends NuiCommunityThreadItemType4LightBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // icon_layout, thread_author_layout and separator are never updated in executeBindings.
        // mapBindings finds them by resource id and puts them in slots 8, 9 and 10.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.icon_layout, 8);
        sViewsWithIds.put(R.id.thread_author_layout, 9);
        sViewsWithIds.put(R.id.separator, 10);
    }

    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    /**
     * Shared by the setters and executeBindings, and only touched inside synchronized(this). After
     * the constructor it holds 0x4, a request to bind every view.
     */
    private long mDirtyFlags = -1L;

    public NuiCommunityThreadItemType4LightBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // There are eleven slots. Slots 0 to 7 hold the bound views and slots 8 to 10 hold the
        // views listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private NuiCommunityThreadItemType4LightBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[6]
            , (TextView) bindings[7]
            , (LinearLayout) bindings[8]
            , (ImageView) bindings[3]
            , (ImageView) bindings[4]
            , (TextView) bindings[10]
            , (ImageView) bindings[5]
            , (ConstraintLayout) bindings[9]
            , (View) bindings[1]
            , (TextView) bindings[2]
            );
        // Clears the tags that mapBindings used to locate the bound views.
        this.boardTitle.setTag(null);
        this.date.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mediaIcon.setTag(null);
        this.pictureIcon.setTag(null);
        this.surveyIcon.setTag(null);
        this.threadBorder.setTag(null);
        this.threadTitle.setTag(null);
        setRootTag(root);
        // Forces the first executeBindings to run every branch, because no input bit is set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Unknown ids return false. A value of the wrong type throws ClassCastException at the
        // cast.
        if (BR.thread == variableId) {
            setThread((NUICommunityThread) variable);
        }
        else if (BR.threadAuthor == variableId) {
            setThreadAuthor((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setThread(@Nullable NUICommunityThread Thread) {
        // notifyPropertyChanged tells observers of this binding about BR.thread. requestRebind
        // then schedules executeBindings instead of running it immediately.
        this.mThread = Thread;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.thread);
        super.requestRebind();
    }
    @Override
    public void setThreadAuthor(@Nullable String ThreadAuthor) {
        this.mThreadAuthor = ThreadAuthor;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.threadAuthor);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and resetting the flags inside the lock means a setter called during this
            // pass sets a fresh bit and gets its own rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The inputs are read once into locals, so the whole pass works from one consistent pair
        // of values.
        NUICommunityThread thread = mThread;
        String threadAuthor = mThreadAuthor;
        String threadThreadType = null;
        String threadCreateDate = null;
        int threadVisibility = 0;
        int surveyIconVisibility = 0;
        boolean threadTypeNotSurvey = false;
        int mediaIconVisibility = 0;
        int pictureIconVisibility = 0;

        // Runs when thread changed or everything was invalidated. The bits from 0x8 upward set in
        // this method mark which side of each condition was taken. Only 0x400 and 0x4000 are read
        // again, to allow the video and picture checks.
        if ((dirtyFlags & 0x5L) != 0) {
                boolean threadNotNull = thread != null;
            if((dirtyFlags & 0x5L) != 0) {
                if(threadNotNull) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }

                // A null thread leaves both type and date null. The survey test and the date
                // adapter receive those nulls unchanged.
                if (thread != null) {
                    // read thread.threadType
                    threadThreadType = thread.getThreadType();
                    // read thread.createDate
                    threadCreateDate = thread.getCreateDate();
                }

                // read thread != null ? View.VISIBLE : View.GONE
                threadVisibility = threadNotNull ? View.VISIBLE : View.GONE;

                // read thread.threadType.equals(NUICommunityThread.Type.SURVEY)
                boolean threadTypeEqualsSURVEY = (threadThreadType) != (null) ? threadThreadType.equals(NUICommunityThread.Type.SURVEY.name()) : false;
            if((dirtyFlags & 0x5L) != 0) {
                if(threadTypeEqualsSURVEY) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }

                // read thread.threadType.equals(NUICommunityThread.Type.SURVEY) ? View.VISIBLE : View.GONE
                surveyIconVisibility = threadTypeEqualsSURVEY ? View.VISIBLE : View.GONE;
                // A null or unrecognised type counts as not a survey, so a null thread still takes
                // the branch that sets 0x400 and 0x4000. The thread != null checks below then keep
                // both counts false.
                threadTypeNotSurvey = !threadTypeEqualsSURVEY;
            // the picture and video counts are only read for threads that are not surveys
            if((dirtyFlags & 0x5L) != 0) {
                if(threadTypeNotSurvey) {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x2000L;
                }
            }
        }

        // read thread.pictureCount > 0
        boolean threadHasPictures = (dirtyFlags & 0x4000L) != 0 && thread != null && thread.getPictureCount() > 0;
        // read thread.videoCount > 0
        boolean threadHasVideos = (dirtyFlags & 0x400L) != 0 && thread != null && thread.getVideoCount() > 0;

        // Example: a thread whose type is not the survey name, with pictureCount 2 and videoCount
        // 0, gives showPictureIcon true and showMediaIcon false. pictureIcon then becomes VISIBLE
        // and mediaIcon GONE. A survey shows neither icon, whatever its counts.
        if ((dirtyFlags & 0x5L) != 0) {
                boolean showMediaIcon = threadTypeNotSurvey ? threadHasVideos : false;
                boolean showPictureIcon = threadTypeNotSurvey ? threadHasPictures : false;
            if((dirtyFlags & 0x5L) != 0) {
                if(showMediaIcon) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(showPictureIcon) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }

                mediaIconVisibility = showMediaIcon ? View.VISIBLE : View.GONE;
                pictureIconVisibility = showPictureIcon ? View.VISIBLE : View.GONE;
        }

        // Only the author bit or a full invalidation rewrites boardTitle's text. A thread change
        // on its own leaves the text as it was.
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.boardTitle, threadAuthor);
        }
        // When only threadAuthor changed, the visibility locals keep their 0 defaults. This same
        // 0x5 gate keeps those defaults from being applied to the views.
        if ((dirtyFlags & 0x5L) != 0) {
            this.boardTitle.setVisibility(threadVisibility);
            this.date.setVisibility(threadVisibility);
            NUICommunityBindingAdapter.setDateText(this.date, threadCreateDate);
            this.mediaIcon.setVisibility(mediaIconVisibility);
            this.pictureIcon.setVisibility(pictureIconVisibility);
            this.surveyIcon.setVisibility(surveyIconVisibility);
            this.threadBorder.setVisibility(threadVisibility);
            this.threadTitle.setVisibility(threadVisibility);
            // Receives the thread itself, including null, and sets the title from it.
            NUICommunityBindingAdapter.setThreadWithHeadline(this.threadTitle, thread);
        }
    }
}
