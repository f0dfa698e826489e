/*
 * Holds a flat table of named int identifiers as public static final fields, with no methods and
 * no instance state; other code reads them by name, such as h.title or h.search_src_text. Every
 * field except mcab_toolbar is set from a literal, which makes it a compile-time constant that
 * javac copies into each class reading it. A changed literal therefore reaches those classes only
 * after they are recompiled. mcab_toolbar is a blank final set in the static block, so it is read
 * at run time, and its first outside read initializes this class.
 */
package com.afollestad.a;

/**
 * Final and holding only static constants, so it serves purely as a namespace; the implicit
 * constructor still exists but an instance would carry no state.
 */
public final class h {
    /**
     * Fields are sorted by name in plain character order (uppercase before underscore, so listMode
     * precedes list_item), not by value, so a new identifier belongs in its name's place.
     */
    public static final int action0 = 2131689773;
    public static final int action_bar = 2131689574;
    public static final int action_bar_activity_content = 2131689472;
    public static final int action_bar_container = 2131689573;
    public static final int action_bar_root = 2131689569;
    public static final int action_bar_spinner = 2131689473;
    public static final int action_bar_subtitle = 2131689542;
    public static final int action_bar_title = 2131689541;
    public static final int action_context_bar = 2131689575;
    public static final int action_divider = 2131689777;
    public static final int action_menu_divider = 2131689474;
    public static final int action_menu_presenter = 2131689475;
    public static final int action_mode_bar = 2131689571;
    public static final int action_mode_bar_stub = 2131689570;
    public static final int action_mode_close_button = 2131689543;
    public static final int activity_chooser_view_content = 2131689544;
    public static final int add = 2131689506;
    /**
     * Names keep their mixed camelCase and underscore forms exactly; readers refer to each field
     * by that spelling, so renaming one breaks every reference to it.
     */
    public static final int alertTitle = 2131689556;
    public static final int always = 2131689531;
    public static final int beginning = 2131689527;
    public static final int bottom = 2131689515;
    public static final int buttonPanel = 2131689551;
    public static final int cancel_action = 2131689774;
    public static final int checkbox = 2131689565;
    public static final int chronometer = 2131689780;
    public static final int collapseActionView = 2131689532;
    public static final int contentPanel = 2131689557;
    public static final int custom = 2131689563;
    public static final int customPanel = 2131689562;
    public static final int decor_content_parent = 2131689572;
    public static final int default_activity_button = 2131689547;
    public static final int disableHome = 2131689494;
    public static final int edit_query = 2131689576;
    public static final int end = 2131689487;
    public static final int end_padder = 2131689785;
    public static final int expand_activities_button = 2131689545;
    public static final int expanded_menu = 2131689564;
    public static final int home = 2131689476;
    public static final int homeAsUp = 2131689495;
    public static final int icon = 2131689549;
    public static final int ifRoom = 2131689533;
    public static final int image = 2131689546;
    public static final int info = 2131689784;
    public static final int line1 = 2131689778;
    public static final int line3 = 2131689782;
    public static final int listMode = 2131689491;
    public static final int list_item = 2131689548;
    /**
     * Declared without an initializer, so this blank final must be assigned exactly once in the
     * static block; dropping that assignment is a compile error, and because it is not a constant
     * variable it cannot serve as a switch case label.
     */
    public static final int mcab_toolbar;
    public static final int media_actions = 2131689776;
    public static final int middle = 2131689528;
    public static final int multiply = 2131689507;
    public static final int never = 2131689534;
    public static final int none = 2131689496;
    public static final int normal = 2131689492;
    public static final int parentPanel = 2131689553;
    public static final int progress_circular = 2131689479;
    public static final int progress_horizontal = 2131689480;
    public static final int radio = 2131689567;
    public static final int screen = 2131689508;
    public static final int scrollIndicatorDown = 2131689561;
    public static final int scrollIndicatorUp = 2131689558;
    public static final int scrollView = 2131689559;
    public static final int search_badge = 2131689578;
    public static final int search_bar = 2131689577;
    public static final int search_button = 2131689579;
    public static final int search_close_btn = 2131689584;
    public static final int search_edit_frame = 2131689580;
    public static final int search_go_btn = 2131689586;
    public static final int search_mag_icon = 2131689581;
    public static final int search_plate = 2131689582;
    public static final int search_src_text = 2131689583;
    public static final int search_voice_btn = 2131689587;
    public static final int select_dialog_listview = 2131689588;
    public static final int shortcut = 2131689566;
    public static final int showCustom = 2131689497;
    public static final int showHome = 2131689498;
    public static final int showTitle = 2131689499;
    public static final int spacer = 2131689552;
    public static final int split_action_bar = 2131689481;
    public static final int src_atop = 2131689509;
    public static final int src_in = 2131689510;
    public static final int src_over = 2131689511;
    public static final int status_bar_latest_event_content = 2131689775;
    public static final int submenuarrow = 2131689568;
    public static final int submit_area = 2131689585;
    public static final int tabMode = 2131689493;
    public static final int text = 2131689783;
    public static final int text2 = 2131689781;
    public static final int textSpacerNoButtons = 2131689560;
    public static final int time = 2131689779;
    public static final int title = 2131689550;
    public static final int title_template = 2131689555;
    public static final int top = 2131689521;
    public static final int topPanel = 2131689554;
    public static final int up = 2131689482;
    public static final int useLogo = 2131689500;
    public static final int withText = 2131689535;
    public static final int wrap_content = 2131689512;

    static {
        // Runs once at class initialization; a first read of mcab_toolbar from another class
        // triggers it, while reads of the literal-valued fields do not, since their values are
        // already inlined at compile time.
        mcab_toolbar = 2131689478;
    }
}
