package androidx.recyclerview;

public final class R {
  private R() {}

  public static final class attr {
    public static final int fastScrollEnabled = 2130903544;

    public static final int fastScrollHorizontalThumbDrawable = 2130903545;

    public static final int fastScrollHorizontalTrackDrawable = 2130903546;

    public static final int fastScrollVerticalThumbDrawable = 2130903547;

    public static final int fastScrollVerticalTrackDrawable = 2130903548;

    public static final int layoutManager = 2130903705;

    public static final int recyclerViewStyle = 2130904053;

    public static final int reverseLayout = 2130904059;

    public static final int spanCount = 2130904127;

    public static final int stackFromEnd = 2130904142;

    private attr() {}
  }

  public static final class dimen {
    public static final int fastscroll_default_thickness = 2131100046;

    public static final int fastscroll_margin = 2131100047;

    public static final int fastscroll_minimum_range = 2131100048;

    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131100056;

    public static final int item_touch_helper_swipe_escape_max_velocity = 2131100057;

    public static final int item_touch_helper_swipe_escape_velocity = 2131100058;

    private dimen() {}
  }

  public static final class id {
    public static final int item_touch_helper_previous_elevation = 2131296807;

    private id() {}
  }

  public static final class styleable {
    public static final int[] RecyclerView = {
        16842948, 16842987, 16842993, 2130903544, 2130903545, 2130903546, 2130903547, 2130903548 ,
        2130903705, 2130904059, 2130904127, 2130904142
    };

    public static final int RecyclerView_android_clipToPadding = 1;

    public static final int RecyclerView_android_descendantFocusability = 2;

    public static final int RecyclerView_android_orientation = 0;

    public static final int RecyclerView_fastScrollEnabled = 3;

    public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;

    public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;

    public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;

    public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;

    public static final int RecyclerView_layoutManager = 8;

    public static final int RecyclerView_reverseLayout = 9;

    public static final int RecyclerView_spanCount = 10;

    public static final int RecyclerView_stackFromEnd = 11;

    private styleable() {
    }
  }
}
