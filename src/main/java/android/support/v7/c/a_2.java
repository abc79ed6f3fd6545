/*
 * Groups fixed int constants for a card view into four nested holder classes. The first three hold
 * single IDs, and the last holds an int array plus named indexes into that array. Nothing here
 * runs; callers only read the values.
 */
package android.support.v7.c;

public final class a_2 {
  public static final class a_3 {
    public static final int cardview_dark_background = 2131492911;
    public static final int cardview_light_background = 2131492912;
    public static final int cardview_shadow_end_color = 2131492913;
    public static final int cardview_shadow_start_color = 2131492914;
  }

  public static final class b {
    public static final int cardview_compat_inset_shadow = 2131165266;
    public static final int cardview_default_elevation = 2131165267;
    public static final int cardview_default_radius = 2131165268;
  }

  public static final class c {
    public static final int Base_CardView = 2131230879;
    public static final int CardView = 2131230860;
    public static final int CardView_Dark = 2131230928;
    public static final int CardView_Light = 2131230929;
  }

  public static final class d {
    /**
     * Order matters: each CardView_* index below is a position in this array, so reordering the
     * entries would make those indexes point at the wrong values.
     */
    public static final int[] CardView = {
      16843071, 16843072, 2130772133, 2130772134, 2130772135, 2130772136, 2130772137, 2130772138, 2130772139, 2130772140,
      2130772141, 2130772142, 2130772143 };

    public static final int CardView_android_minHeight = 1;
    public static final int CardView_android_minWidth = 0;
    public static final int CardView_cardBackgroundColor = 2;
    public static final int CardView_cardCornerRadius = 3;
    public static final int CardView_cardElevation = 4;
    public static final int CardView_cardMaxElevation = 5;
    /**
     * The indexes are not in name order: cardUseCompatPadding is 6 and cardPreventCornerOverlap is
     * 7. As a worked case, CardView_contentPaddingLeft = 9 picks the tenth array entry.
     */
    public static final int CardView_cardPreventCornerOverlap = 7;
    public static final int CardView_cardUseCompatPadding = 6;
    public static final int CardView_contentPadding = 8;
    public static final int CardView_contentPaddingBottom = 12;
    public static final int CardView_contentPaddingLeft = 9;
    public static final int CardView_contentPaddingRight = 10;
    public static final int CardView_contentPaddingTop = 11;
  }
}
