package com.brisario.activity;

public final class R {
    public static final class styleable {
        public static final int   AbsListView_android_choiceMode             = 0x00000000;
        public static final int   AbsListView_android_fastScrollAlwaysVisible= 0x00000002;
        public static final int   AbsListView_android_fastScrollEnabled      = 0x00000001;

        public static final int[] AbsListView                                = {
            0x0101012b, 0x01010226, 0x01010335,
        };

        public static final int   AbsSpinner_android_entries                 = 0x00000000;

        public static final int[] AbsSpinner                                 = {
            0x010100b2
        };

        public static final int   ActionBarLayout_android_layout_gravity     = 0x00000000;

        public static final int[] ActionBarLayout                            = {
            0x010100b3
        };

        public static final int   ActionBarWindow_windowActionBar            = 0x00000000;
        public static final int   ActionBarWindow_windowActionBarOverlay     = 0x00000001;
        public static final int   ActionBarWindow_windowSplitActionBar       = 0x00000002;

        public static final int[] ActionBarWindow                            = {
            0x7f010000, 0x7f010001, 0x7f010002
        };

        public static final int   ActionBar_background                       = 0x00000009;
        public static final int   ActionBar_backgroundSplit                  = 0x0000000b;
        public static final int   ActionBar_backgroundStacked                = 0x0000000a;
        public static final int   ActionBar_customNavigationLayout           = 0x0000000c;

        public static final int   ActionBar_displayOptions                   = 0x00000003;

        public static final int   ActionBar_height                           = 0x00000001;

        public static final int   ActionBar_homeLayout                       = 0x0000000d;
        public static final int   ActionBar_icon                             = 0x00000007;

        public static final int   ActionBar_indeterminateProgressStyle       = 0x0000000f;
        public static final int   ActionBar_itemPadding                      = 0x00000011;
        public static final int   ActionBar_logo                             = 0x00000008;
        public static final int   ActionBar_navigationMode                   = 0x00000002;

        public static final int   ActionBar_progressBarPadding               = 0x00000010;
        public static final int   ActionBar_progressBarStyle                 = 0x0000000e;

        public static final int   ActionBar_subtitle                         = 0x00000004;
        public static final int   ActionBar_subtitleTextStyle                = 0x00000006;

        public static final int   ActionBar_title                            = 0x00000000;

        public static final int   ActionBar_titleTextStyle                   = 0x00000005;

        public static final int[] ActionBar                                  = {
            0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d,
                0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023,
                0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029
        };

        public static final int   ActionMenuItemView_android_minWidth        = 0x00000000;

        public static final int[] ActionMenuItemView                         = {
            0x0101013f
        };

        public static final int[] ActionMenuView                             = { };

        public static final int   ActionMode_background                      = 0x00000003;
        public static final int   ActionMode_backgroundSplit                 = 0x00000004;

        public static final int   ActionMode_height                          = 0x00000000;

        public static final int   ActionMode_subtitleTextStyle               = 0x00000002;

        public static final int   ActionMode_titleTextStyle                  = 0x00000001;

        public static final int[] ActionMode                                 = {
            0x7f010019, 0x7f01001d, 0x7f01001e, 0x7f010021, 0x7f010023
        };

        public static final int   ActivityChooserView_expandActivityOverflowButtonDrawable = 0x00000001;
        public static final int   ActivityChooserView_initialActivityCount   = 0x00000000;

        public static final int[] ActivityChooserView                        = {
            0x7f010050, 0x7f010051
        };

        public static final int   AlertDialog_android_gravity                = 0x00000000;

        public static final int   AlertDialog_bottomBright                   = 0x00000001;
        public static final int   AlertDialog_bottomDark                     = 0x00000002;
        public static final int   AlertDialog_bottomMedium                   = 0x00000003;
        public static final int   AlertDialog_centerBright                   = 0x00000004;
        public static final int   AlertDialog_centerDark                     = 0x00000005;
        public static final int   AlertDialog_centerMedium                   = 0x00000006;
        public static final int   AlertDialog_fullBright                     = 0x00000007;
        public static final int   AlertDialog_fullDark                       = 0x00000008;
        public static final int   AlertDialog_horizontalProgressLayout       = 0x00000009;
        public static final int   AlertDialog_layout                         = 0x0000000a;
        public static final int   AlertDialog_listItemLayout                 = 0x0000000b;
        public static final int   AlertDialog_listLayout                     = 0x0000000c;
        public static final int   AlertDialog_multiChoiceItemLayout          = 0x0000000d;
        public static final int   AlertDialog_progressLayout                 = 0x0000000e;
        public static final int   AlertDialog_singleChoiceItemLayout         = 0x0000000f;
        public static final int   AlertDialog_topBright                      = 0x00000010;
        public static final int   AlertDialog_topDark                        = 0x00000011;

        public static final int[] AlertDialog                                = {
            0x010100af, 0x7f01005a, 0x7f01005b, 0x7f01005c, 0x7f01005f, 0x7f010060,
                0x7f010061, 0x7f010079, 0x7f01007a, 0x7f01007c, 0x7f01007d, 0x7f01007f,
                0x7f010080, 0x7f010084, 0x7f01008c, 0x7f010091, 0x7f0100ad, 0x7f0100ae
        };

        public static final int   AutoCompleteTextView_android_completionHint       = 0x00000001;

        public static final int   AutoCompleteTextView_android_completionHintView   = 0x00000002;

        public static final int   AutoCompleteTextView_android_completionThreshold  = 0x00000003;

        public static final int   AutoCompleteTextView_android_dropDownAnchor       = 0x00000007;

        public static final int   AutoCompleteTextView_android_dropDownHeight       = 0x00000008;

        public static final int   AutoCompleteTextView_android_dropDownSelector     = 0x00000004;

        public static final int   AutoCompleteTextView_android_dropDownWidth        = 0x00000006;

        public static final int   AutoCompleteTextView_android_entries                = 0x00000000;

        public static final int   AutoCompleteTextView_android_inputType             = 0x00000005;

        public static final int   AutoCompleteTextView_dropDownHorizontalOffset      = 0x00000009;
        public static final int   AutoCompleteTextView_dropDownVerticalOffset        = 0x0000000a;

        public static final int[] AutoCompleteTextView                               = {
            0x010100b2, 0x01010172, 0x01010173, 0x01010174,
                0x01010175, 0x01010220, 0x01010262, 0x01010263, 0x01010283,
                0x7f010070, 0x7f010071
        };

        public static final int   CircleImageView_border_color                  = 0x00000001;
        public static final int   CircleImageView_border_width                  = 0x00000000;

        public static final int[] CircleImageView                               = {
            0x7f0100d0, 0x7f0100d1
        };

        public static final int   ColorDrawable_android_color                    = 0x00000000;

        public static final int[] ColorDrawable                                = {
            0x010101a5
        };

        public static final int   DateTimePicker_dateCircleColor                 = 0x00000000;
        public static final int   DateTimePicker_dateDayTextColor                = 0x00000001;
        public static final int   DateTimePicker_dateMonthTitleColor             = 0x00000002;
        public static final int   DateTimePicker_dateTodayColor                  = 0x00000003;
        public static final int   DateTimePicker_dateYearSelectorColor           = 0x00000004;

        public static final int   DateTimePicker_timeAmPmPicker                  = 0x00000005;
        public static final int   DateTimePicker_timeAmPmPickerBackground        = 0x00000006;
        public static final int   DateTimePicker_timeAmPmPickerTextColor         = 0x00000007;
        public static final int   DateTimePicker_timeCenterPointerColor          = 0x00000008;
        public static final int   DateTimePicker_timeCenterPointerRadius         = 0x00000009;
        public static final int   DateTimePicker_timeCircleColor                 = 0x0000000a;
        public static final int   DateTimePicker_timePickerSelectorColor         = 0x0000000b;
        public static final int   DateTimePicker_timeRadialTextColor             = 0x0000000c;

        public static final int[] DateTimePicker                                 = {
            0x7f010062, 0x7f010063, 0x7f010064, 0x7f010069, 0x7f01006a, 0x7f0100a3,
                0x7f0100a4, 0x7f0100a5, 0x7f0100a6, 0x7f0100a7, 0x7f0100a8, 0x7f0100a9,
                0x7f0100aa
        };

        public static final int   Divider_android_orientation                    = 0x00000000;

        public static final int[] Divider                                      = {
            0x010100c4
        };

        public static final int   ExpandableListView_android_childDivider       = 0x00000006;

        public static final int   ExpandableListView_android_childIndicator     = 0x00000001;

        public static final int   ExpandableListView_android_childIndicatorLeft  = 0x00000004;

        public static final int   ExpandableListView_android_childIndicatorRight = 0x00000005;
        public static final int   ExpandableListView_android_groupIndicator      = 0x00000000;
        public static final int   ExpandableListView_android_indicatorLeft       = 0x00000002;
        public static final int   ExpandableListView_android_indicatorRight      = 0x00000003;

        public static final int[] ExpandableListView                            = {
            0x0101010b, 0x0101010c, 0x0101010d, 0x0101010e, 0x0101010f,
                0x01010110, 0x01010111
        };

        public static final int   FastScroll_fastScrollOverlayPosition           = 0x00000000;
        public static final int   FastScroll_fastScrollPreviewBackgroundLeft     = 0x00000001;
        public static final int   FastScroll_fastScrollPreviewBackgroundRight    = 0x00000002;
        public static final int   FastScroll_fastScrollTextColor                 = 0x00000003;
        public static final int   FastScroll_fastScrollThumbDrawable             = 0x00000004;
        public static final int   FastScroll_fastScrollTrackDrawable             = 0x00000005;

        public static final int[] FastScroll                                    = {
            0x7f010072, 0x7f010073, 0x7f010074, 0x7f010075,
                0x7f010076, 0x7f010077
        };

        public static final int   IconMenuView_android_maxItems                  = 0x00000004;

        public static final int   IconMenuView_android_maxItemsPerRow            = 0x00000002;

        public static final int   IconMenuView_android_maxRows                   = 0x00000001;
        public static final int   IconMenuView_android_moreIcon                  = 0x00000003;

        public static final int   IconMenuView_android_rowHeight                 = 0x00000000;

        public static final int[] IconMenuView                                  = {
            0x01010132, 0x01010133, 0x01010134, 0x01010135, 0x01010436
        };

        public static final int   LayerDrawableItem_android_bottom             = 0x00000005;

        public static final int   LayerDrawableItem_android_drawable           = 0x00000001;
        public static final int   LayerDrawableItem_android_id                 = 0x00000000;

        public static final int   LayerDrawableItem_android_left               = 0x00000002;
        public static final int   LayerDrawableItem_android_right              = 0x00000004;

        public static final int   LayerDrawableItem_android_top                = 0x00000003;

        public static final int[] LayerDrawableItem                            = {
            0x010100d0, 0x01010199, 0x010101ad, 0x010101ae,
                0x010101af, 0x010101b0
        };

        public static final int   LayerDrawable_android_opacity                 = 0x00000000;

        public static final int[] LayerDrawable                               = {
            0x0101031e
        };

        public static final int   LinearLayout_android_baselineAligned          = 0x00000002;
        public static final int   LinearLayout_android_baselineAlignedChildIndex= 0x00000003;
        public static final int   LinearLayout_android_divider                  = 0x00000005;
        public static final int   LinearLayout_android_dividerPadding           = 0x00000008;
        public static final int   LinearLayout_android_gravity                  = 0x00000000;
        public static final int   LinearLayout_android_measureWithLargestChild  = 0x00000006;
        public static final int   LinearLayout_android_orientation              = 0x00000001;
        public static final int   LinearLayout_android_showDividers             = 0x00000007;
        public static final int   LinearLayout_android_weightSum                = 0x00000004;

        public static final int[] LinearLayout                                 = {
            0x010100af, 0x010100c4, 0x01010126, 0x01010127, 0x01010128, 0x01010129,
                0x010102d4, 0x01010329, 0x0101032a
        };

        public static final int   MenuGroup_android_checkableBehavior           = 0x00000005;
        public static final int   MenuGroup_android_enabled                     = 0x00000000;

        public static final int   MenuGroup_android_id                         = 0x00000001;
        public static final int   MenuGroup_android_menuCategory                = 0x00000003;
        public static final int   MenuGroup_android_orderInCategory             = 0x00000004;
        public static final int   MenuGroup_android_visible                     = 0x00000002;

        public static final int[] MenuGroup                                      = {
            0x0101000e, 0x010100d0, 0x01010194, 0x010101de,
                0x010101df, 0x010101e0
        };

        public static final int   MenuItem_android_actionLayout                  = 0x0000000e;

        public static final int   MenuItem_android_actionProviderClass           = 0x00000010;

        public static final int   MenuItem_android_actionViewClass               = 0x0000000f;

        public static final int   MenuItem_android_alphabeticShortcut            = 0x00000009;
        public static final int   MenuItem_android_checkable                     = 0x0000000b;
        public static final int   MenuItem_android_checked                      = 0x00000003;
        public static final int   MenuItem_android_enabled                      = 0x00000001;
        public static final int   MenuItem_android_icon                         = 0x00000000;
        public static final int   MenuItem_android_id                           = 0x00000002;

        public static final int   MenuItem_android_menuCategory                  = 0x00000005;

        public static final int   MenuItem_android_numericShortcut               = 0x0000000a;

        public static final int   MenuItem_android_onClick                       = 0x0000000c;

        public static final int   MenuItem_android_orderInCategory               = 0x00000006;

        public static final int   MenuItem_android_showAsAction                  = 0x0000000d;

        public static final int   MenuItem_android_title                         = 0x00000007;
        public static final int   MenuItem_android_titleCondensed                = 0x00000008;
        public static final int   MenuItem_android_visible                      = 0x00000004;

        public static final int[] MenuItem                                       = {
            0x01010002, 0x0101000e, 0x010100d0, 0x01010106,
                0x01010194, 0x010101de, 0x010101df, 0x010101e1, 0x010101e2,
                0x010101e3, 0x010101e4, 0x010101e5, 0x0101026f, 0x010102d9,
                0x010102fb, 0x010102fc, 0x01010389
        };

        public static final int   MenuView_android_headerBackground               = 0x00000004;

        public static final int   MenuView_android_horizontalDivider               = 0x00000002;

        public static final int   MenuView_android_itemBackground                  = 0x00000005;

        public static final int   MenuView_android_itemIconDisabledAlpha           = 0x00000006;
        public static final int   MenuView_android_itemTextAppearance              = 0x00000001;

        public static final int   MenuView_android_preserveIconSpacing             = 0x00000007;

        public static final int   MenuView_android_verticalDivider                 = 0x00000003;

        public static final int   MenuView_android_windowAnimationStyle            = 0x00000000;

        public static final int[] MenuView                                         = {
            0x010100ae, 0x0101012c, 0x0101012d, 0x0101012e,
                0x0101012f, 0x01010130, 0x01010131, 0x01010435
        };

        public static final int   NumberPicker_android_fadingEdgeLength            = 0x00000001;

        public static final int   NumberPicker_android_layout                      = 0x00000002;

        public static final int   NumberPicker_android_maxHeight                   = 0x00000004;
        public static final int   NumberPicker_android_maxWidth                    = 0x00000003;

        public static final int   NumberPicker_android_minHeight                   = 0x00000006;

        public static final int   NumberPicker_android_minWidth                    = 0x00000005;

        public static final int   NumberPicker_android_orientation                 = 0x00000000;

        public static final int   NumberPicker_flingable                           = 0x00000007;
        public static final int   NumberPicker_selectionDivider                    = 0x00000008;
        public static final int   NumberPicker_selectionDividerHeight              = 0x00000009;
        public static final int   NumberPicker_selectionDividersDistance           = 0x0000000a;
        public static final int   NumberPicker_solidColor                          = 0x0000000b;
        public static final int   NumberPicker_virtualButtonPressedDrawable        = 0x0000000c;

        public static final int[] NumberPicker                                     = {
            0x010100c4, 0x010100e0, 0x010100f2, 0x0101011f, 0x01010120, 0x0101013f,
                0x01010140, 0x7f010078, 0x7f01008e, 0x7f01008f, 0x7f010090, 0x7f010092,
                0x7f0100b0
        };

        public static final int   PopupWindow_android_popupAnimationStyle          = 0x00000001;

        public static final int   PopupWindow_android_popupBackground              = 0x00000000;

        public static final int[] PopupWindow                                     = {
            0x01010176, 0x010102c9
        };

        public static final int   ProgressBar_android_indeterminate                = 0x00000005;

        public static final int   ProgressBar_android_indeterminateBehavior        = 0x0000000a;

        public static final int   ProgressBar_android_indeterminateDrawable        = 0x00000007;
        public static final int   ProgressBar_android_indeterminateDuration        = 0x00000009;

        public static final int   ProgressBar_android_indeterminateOnly            = 0x00000006;

        public static final int   ProgressBar_android_interpolator                 = 0x0000000d;

        public static final int   ProgressBar_android_max                          = 0x00000002;

        public static final int   ProgressBar_android_maxHeight                    = 0x00000001;
        public static final int   ProgressBar_android_maxWidth                     = 0x00000000;

        public static final int   ProgressBar_android_minHeight                    = 0x0000000c;

        public static final int   ProgressBar_android_minWidth                     = 0x0000000b;

        public static final int   ProgressBar_android_progress                     = 0x00000003;

        public static final int   ProgressBar_android_progressDrawable             = 0x00000008;

        public static final int   ProgressBar_android_secondaryProgress            = 0x00000004;

        public static final int[] ProgressBar                                      = {
            0x0101011f, 0x01010120, 0x01010136, 0x01010137,
                0x01010138, 0x01010139, 0x0101013a, 0x0101013b, 0x0101013c,
                0x0101013d, 0x0101013e, 0x0101013f, 0x01010140, 0x01010141
        };

        public static final int   PullToRefresh_ptrAdapterViewBackground = 0x00000010;

        public static final int   PullToRefresh_ptrAnimationStyle        = 0x0000000c;

        public static final int   PullToRefresh_ptrDrawable              = 0x00000006;
        public static final int   PullToRefresh_ptrDrawableBottom        = 0x00000012;
        public static final int   PullToRefresh_ptrDrawableEnd           = 0x00000008;
        public static final int   PullToRefresh_ptrDrawableStart         = 0x00000007;
        public static final int   PullToRefresh_ptrDrawableTop           = 0x00000011;
        public static final int   PullToRefresh_ptrHeaderBackground      = 0x00000001;
        public static final int   PullToRefresh_ptrHeaderSubTextColor    = 0x00000003;
        public static final int   PullToRefresh_ptrHeaderTextAppearance  = 0x0000000a;
        public static final int   PullToRefresh_ptrHeaderTextColor       = 0x00000002;
        public static final int   PullToRefresh_ptrListViewExtrasEnabled = 0x0000000e;
        public static final int   PullToRefresh_ptrMode                  = 0x00000004;
        public static final int   PullToRefresh_ptrOverScroll            = 0x00000009;
        public static final int   PullToRefresh_ptrRefreshableViewBackground= 0x00000000;

        public static final int   PullToRefresh_ptrRotateDrawableWhilePulling= 0x0000000f;

        public static final int   PullToRefresh_ptrScrollingWhileRefreshingEnabled= 0x0000000d;

        public static final int   PullToRefresh_ptrShowIndicator         = 0x00000005;

        public static final int   PullToRefresh_ptrSubHeaderTextAppearance= 0x0000000b;

        public static final int[] PullToRefresh                                    = {
            0x7f0100bd, 0x7f0100be, 0x7f0100bf, 0x7f0100c0,
                0x7f0100c1, 0x7f0100c2, 0x7f0100c3, 0x7f0100c4, 0x7f0100c5,
                0x7f0100c6, 0x7f0100c7, 0x7f0100c8, 0x7f0100c9, 0x7f0100ca,
                0x7f0100cb, 0x7f0100cc, 0x7f0100cd, 0x7f0100ce, 0x7f0100cf
        };

        public static final int   RotateDrawable_android_drawable                  = 0x00000001;

        public static final int   RotateDrawable_android_fromDegrees               = 0x00000002;

        public static final int   RotateDrawable_android_pivotX                    = 0x00000004;

        public static final int   RotateDrawable_android_pivotY                    = 0x00000005;

        public static final int   RotateDrawable_android_toDegrees                 = 0x00000003;

        public static final int   RotateDrawable_android_visible                   = 0x00000000;

        public static final int[] RotateDrawable                                  = {
            0x01010194, 0x01010199, 0x010101b3, 0x010101b4,
                0x010101b5, 0x010101b6
        };

        public static final int   SearchView_android_imeOptions                   = 0x00000002;

        public static final int   SearchView_android_inputType                    = 0x00000001;

        public static final int   SearchView_android_maxWidth                     = 0x00000000;

        public static final int   SearchView_iconifiedByDefault                   = 0x00000003;

        public static final int   SearchView_queryHint                            = 0x00000004;

        public static final int[] SearchView                                      = {
            0x0101011f, 0x01010220, 0x01010264, 0x7f010040,
                0x7f010041
        };

        public static final int   SeekBar_android_disabledAlpha                   = 0x00000000;

        public static final int   SeekBar_android_thumb                           = 0x00000001;

        public static final int   SeekBar_android_thumbOffset                     = 0x00000002;

        public static final int[] SeekBar                                        = {
            0x01010033, 0x01010142, 0x01010143
        };

        public static final int   Spinner_android_dropDownSelector                = 0x00000001;

        public static final int   Spinner_android_dropDownWidth                    = 0x00000004;

        public static final int   Spinner_android_gravity                          = 0x00000000;

        public static final int   Spinner_android_popupBackground                 = 0x00000002;

        public static final int   Spinner_android_prompt                          = 0x00000003;

        public static final int   Spinner_disableChildrenWhenDisabled              = 0x00000005;

        public static final int   Spinner_dropDownHorizontalOffset                 = 0x00000006;

        public static final int   Spinner_dropDownVerticalOffset                   = 0x00000007;

        public static final int   Spinner_popupPromptView                          = 0x00000008;

        public static final int   Spinner_spinnerMode                              = 0x00000009;

        public static final int[] Spinner                                          = {
            0x010100af, 0x01010175, 0x01010176, 0x0101017b,
                0x01010262, 0x7f01006d, 0x7f010070, 0x7f010071, 0x7f010089, 0x7f010095
        };

        public static final int   StateListDrawable_android_dither                  = 0x00000000;

        public static final int   StateListDrawable_android_enterFadeDuration       = 0x00000004;

        public static final int   StateListDrawable_android_exitFadeDuration        = 0x00000005;

        public static final int   StateListDrawable_android_variablePadding         = 0x00000002;
        public static final int   StateListDrawable_android_visible                 = 0x00000001;
        public static final int   StateListDrawable_android_constantSize            = 0x00000003;


        public static final int[] StateListDrawable                        = {
            0x0101011c, 0x01010194, 0x01010195, 0x01010196, 0x0101030c, 0x0101030d
        };

        public static final int   Switch_switchMinWidth                              = 0x00000000;

        public static final int   Switch_switchPadding                               = 0x00000001;

        public static final int   Switch_switchTextAppearance                        = 0x00000002;

        public static final int   Switch_textOff                                     = 0x00000003;

        public static final int   Switch_textOn                                      = 0x00000004;

        public static final int   Switch_thumb                                       = 0x00000005;

        public static final int   Switch_thumbTextPadding                            = 0x00000006;

        public static final int   Switch_toggleWhenClick                             = 0x00000007;

        public static final int   Switch_track                                       = 0x00000008;

        public static final int[] Switch                                             = {
            0x7f010097, 0x7f010098, 0x7f01009b, 0x7f01009f,
                0x7f0100a0, 0x7f0100a1, 0x7f0100a2, 0x7f0100ac, 0x7f0100af
        };

        public static final int   TextAppearance_android_fontFamily                  = 0x00000008;

        public static final int   TextAppearance_android_textAllCaps                 = 0x00000007;

        public static final int   TextAppearance_android_textColor                   = 0x00000003;

        public static final int   TextAppearance_android_textColorHighlight          = 0x00000004;

        public static final int   TextAppearance_android_textColorHint               = 0x00000005;

        public static final int   TextAppearance_android_textColorLink               = 0x00000006;

        public static final int   TextAppearance_android_textSize                    = 0x00000000;

        public static final int   TextAppearance_android_textStyle                   = 0x00000002;

        public static final int   TextAppearance_android_typeface                    = 0x00000001;

        public static final int[] TextAppearance                                       = {
            0x01010095, 0x01010096, 0x01010097, 0x01010098
                , 0x01010099, 0x0101009a, 0x0101009b, 0x0101038c
            , 0x010103ac
        };


        public static final int   TextView_android_textAppearance                 = 0x00000000;

        public static final int[] TextView                                         = {
            0x01010034
        };

        public static final int   Theme_actionDropDownStyle                         = 0x00000000;

        public static final int   Theme_dropdownListPreferredItemHeight              = 0x00000001;

        public static final int   Theme_listChoiceBackgroundIndicator                = 0x00000005;

        public static final int   Theme_panelMenuListTheme                           = 0x00000004;

        public static final int   Theme_panelMenuListWidth                           = 0x00000003;

        public static final int   Theme_popupMenuStyle                               = 0x00000002;

        public static final int[] Theme                                              = {
            0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c, 0x7f01003d, 0x7f01003e
        };

        public static final int   View_android_focusable                           = 0x00000000;

        public static final int   View_paddingEnd                                   = 0x00000002;

        public static final int   View_paddingStart                                 = 0x00000001;

        public static final int[] View                                            = {
            0x010100da, 0x7f01002a, 0x7f01002b
        };

        public static final int   WindowSizes_windowFixedHeightMajor                = 0x00000000;

        public static final int   WindowSizes_windowFixedHeightMinor                = 0x00000001;

        public static final int   WindowSizes_windowFixedWidthMajor                 = 0x00000002;

        public static final int   WindowSizes_windowFixedWidthMinor                 = 0x00000003;

        public static final int   WindowSizes_windowMinHeightMajor                  = 0x00000004;

        public static final int   WindowSizes_windowMinHeightMinor                  = 0x00000005;

        public static final int   WindowSizes_windowMinWidthMajor                   = 0x00000006;

        public static final int   WindowSizes_windowMinWidthMinor                   = 0x00000007;

        public static final int[] WindowSizes                                       = {
            0x7f0100b4, 0x7f0100b5, 0x7f0100b6, 0x7f0100b7,
                0x7f0100b8, 0x7f0100b9, 0x7f0100ba, 0x7f0100bb
        };

    }
}
