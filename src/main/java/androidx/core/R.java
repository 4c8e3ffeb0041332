package androidx.core;

public final class R
{

  public static final class attr
  {

    public static final int alpha = 0x7f02002e;
    public static final int font = 0x7f020090;
    public static final int fontProviderAuthority = 0x7f020092;
    public static final int fontProviderCerts = 0x7f020093;
    public static final int fontProviderFetchStrategy = 0x7f020094;
    public static final int fontProviderFetchTimeout = 0x7f020095;
    public static final int fontProviderPackage = 0x7f020096;
    public static final int fontProviderQuery = 0x7f020097;
    public static final int fontStyle = 0x7f020098;
    public static final int fontVariationSettings = 0x7f020099;
    public static final int fontWeight = 0x7f02009a;
    public static final int ttcIndex = 0x7f02015f;

    private attr()
    {
    }
  }

  public static final class color
  {

    public static final int notification_action_color_filter = 0x7f040089;
    public static final int notification_icon_bg_color = 0x7f04008a;
    public static final int ripple_material_light = 0x7f04009b;
    public static final int secondary_text_default_material_light = 0x7f0400a5;

    private color()
    {
    }
  }

  public static final class dimen
  {

    public static final int compat_button_inset_horizontal_material = 0x7f050057;
    public static final int compat_button_inset_vertical_material = 0x7f050058;
    public static final int compat_button_padding_horizontal_material = 0x7f050059;
    public static final int compat_button_padding_vertical_material = 0x7f05005a;
    public static final int compat_control_corner_material = 0x7f05005b;
    public static final int compat_notification_large_icon_max_height = 0x7f05005c;
    public static final int compat_notification_large_icon_max_width = 0x7f05005d;
    public static final int notification_action_icon_size = 0x7f050079;
    public static final int notification_action_text_size = 0x7f05007a;
    public static final int notification_big_circle_margin = 0x7f05007b;
    public static final int notification_content_margin_start = 0x7f05007c;
    public static final int notification_large_icon_height = 0x7f05007d;
    public static final int notification_large_icon_width = 0x7f05007e;
    public static final int notification_main_column_padding_top = 0x7f05007f;
    public static final int notification_media_narrow_margin = 0x7f050080;
    public static final int notification_right_icon_size = 0x7f050081;
    public static final int notification_right_side_padding_top = 0x7f050082;
    public static final int notification_small_icon_background_padding = 0x7f050083;
    public static final int notification_small_icon_size_as_large = 0x7f050084;
    public static final int notification_subtext_size = 0x7f050085;
    public static final int notification_top_pad = 0x7f050086;
    public static final int notification_top_pad_large_text = 0x7f050087;

    private dimen()
    {
    }
  }

  public static final class drawable
  {

    public static final int notification_action_background = 0x7f0600e1;
    public static final int notification_bg = 0x7f0600e2;
    public static final int notification_bg_low = 0x7f0600e3;
    public static final int notification_bg_low_normal = 0x7f0600e4;
    public static final int notification_bg_low_pressed = 0x7f0600e5;
    public static final int notification_bg_normal = 0x7f0600e6;
    public static final int notification_bg_normal_pressed = 0x7f0600e7;
    public static final int notification_icon_background = 0x7f0600e8;
    public static final int notification_template_icon_bg = 0x7f0600e9;
    public static final int notification_template_icon_low_bg = 0x7f0600ea;
    public static final int notification_tile_bg = 0x7f0600eb;
    public static final int notify_panel_notification_icon_bg = 0x7f0600ec;

    private drawable()
    {
    }
  }

  public static final class id
  {

    public static final int action_container = 0x7f070010;
    public static final int action_divider = 0x7f070012;
    public static final int action_image = 0x7f070013;
    public static final int action_text = 0x7f070019;
    public static final int actions = 0x7f07001b;
    public static final int async = 0x7f070026;
    public static final int blocking = 0x7f07003a;
    public static final int chronometer = 0x7f070076;
    public static final int forever = 0x7f0700b9;
    public static final int icon = 0x7f0700ca;
    public static final int icon_group = 0x7f0700cb;
    public static final int info = 0x7f0700e4;
    public static final int italic = 0x7f0700ed;
    public static final int line1 = 0x7f07010b;
    public static final int line3 = 0x7f07010c;
    public static final int normal = 0x7f070136;
    public static final int notification_background = 0x7f070137;
    public static final int notification_main_column = 0x7f070138;
    public static final int notification_main_column_container = 0x7f070139;
    public static final int right_icon = 0x7f07018b;
    public static final int right_side = 0x7f07018c;
    public static final int tag_transition_group = 0x7f0701dc;
    public static final int tag_unhandled_key_event_manager = 0x7f0701dd;
    public static final int tag_unhandled_key_listeners = 0x7f0701de;
    public static final int text = 0x7f0701e6;
    public static final int text2 = 0x7f0701e7;
    public static final int time = 0x7f0701ea;
    public static final int title = 0x7f0701f1;

    private id()
    {
    }
  }

  public static final class integer
  {

    public static final int status_bar_notification_info_maxnum = 0x7f080004;

    private integer()
    {
    }
  }

  public static final class layout
  {

    public static final int notification_action = 0x7f090088;
    public static final int notification_action_tombstone = 0x7f090089;
    public static final int notification_template_custom_big = 0x7f09008a;
    public static final int notification_template_icon_group = 0x7f09008b;
    public static final int notification_template_part_chronometer = 0x7f09008c;
    public static final int notification_template_part_time = 0x7f09008d;

    private layout()
    {
    }
  }

  public static final class string
  {

    public static final int status_bar_notification_info_overflow = 0x7f0c00b7;

    private string()
    {
    }
  }

  public static final class style
  {

    public static final int TextAppearance_Compat_Notification = 0x7f0d00f7;
    public static final int TextAppearance_Compat_Notification_Info = 0x7f0d00f8;
    public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0d00f9;
    public static final int TextAppearance_Compat_Notification_Time = 0x7f0d00fa;
    public static final int TextAppearance_Compat_Notification_Title = 0x7f0d00fb;
    public static final int Widget_Compat_NotificationActionContainer = 0x7f0d0163;
    public static final int Widget_Compat_NotificationActionText = 0x7f0d0164;

    private style()
    {
    }
  }

  public static final class styleable
  {

    public static final int ColorStateListItem_alpha = 2;
    public static final int ColorStateListItem_android_alpha = 1;
    public static final int ColorStateListItem_android_color = 0;
    public static final int ColorStateListItem[] = {
      0x10101a5, 0x101031f, 0x7f02002e
    };
    public static final int FontFamilyFont_android_font = 0;
    public static final int FontFamilyFont_android_fontStyle = 2;
    public static final int FontFamilyFont_android_fontVariationSettings = 4;
    public static final int FontFamilyFont_android_fontWeight = 1;
    public static final int FontFamilyFont_android_ttcIndex = 3;
    public static final int FontFamilyFont_font = 5;
    public static final int FontFamilyFont_fontStyle = 6;
    public static final int FontFamilyFont_fontVariationSettings = 7;
    public static final int FontFamilyFont_fontWeight = 8;
    public static final int FontFamilyFont_ttcIndex = 9;
    public static final int FontFamilyFont[] = {
      0x1010532, 0x1010533, 0x101053f, 0x101056f, 0x1010570, 0x7f020090, 0x7f020098, 0x7f020099, 
      0x7f02009a, 0x7f02015f
    };
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;
    public static final int FontFamily[] = {
      0x7f020092, 0x7f020093, 0x7f020094, 0x7f020095, 0x7f020096, 0x7f020097
    };
    public static final int GradientColorItem_android_color = 0;
    public static final int GradientColorItem_android_offset = 1;
    public static final int GradientColorItem[] = {
      0x10101a5, 0x1010514
    };
    public static final int GradientColor_android_centerColor = 7;
    public static final int GradientColor_android_centerX = 3;
    public static final int GradientColor_android_centerY = 4;
    public static final int GradientColor_android_endColor = 1;
    public static final int GradientColor_android_endX = 10;
    public static final int GradientColor_android_endY = 11;
    public static final int GradientColor_android_gradientRadius = 5;
    public static final int GradientColor_android_startColor = 0;
    public static final int GradientColor_android_startX = 8;
    public static final int GradientColor_android_startY = 9;
    public static final int GradientColor_android_tileMode = 6;
    public static final int GradientColor_android_type = 2;
    public static final int GradientColor[] = {
      0x101019d, 0x101019e, 0x10101a1, 0x10101a2, 0x10101a3, 0x10101a4, 0x1010201, 0x101020b, 
      0x1010510, 0x1010511, 0x1010512, 0x1010513
    };

    private styleable()
    {
    }
  }


  private R()
  {
  }
}
