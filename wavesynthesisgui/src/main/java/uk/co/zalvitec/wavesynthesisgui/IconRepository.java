/*
 * Maps each named GUI action or view to an icon loaded from a class-path image, so components
 * share one Icon per constant instead of loading files themselves. Every image is read once, when
 * the enum is first initialized, and getIcon hands back that same instance on each call.
 */
package uk.co.zalvitec.wavesynthesisgui;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public enum IconRepository {
    /**
     * Paths start with a slash, so getResource resolves them from the class-path root, not
     * relative to this package.
     */
    ADD("/uk/co/zalvitec/wavesynthesisgui/resources/add.png"),
    REMOVE("/uk/co/zalvitec/wavesynthesisgui/resources/remove2.png"),
    SAVE("/uk/co/zalvitec/wavesynthesisgui/resources/save-icon.png"),
    /**
     * Several constants share one file, such as blank.png here and for UP, DOWN and both gauge
     * entries, or save-icon.png for all three save actions; each constant still builds its own
     * ImageIcon.
     */
    OPEN("/uk/co/zalvitec/wavesynthesisgui/resources/blank.png"),
    COPY("/uk/co/zalvitec/wavesynthesisgui/resources/copy.png"),
    PASTE("/uk/co/zalvitec/wavesynthesisgui/resources/paste.png"),
    CUT("/uk/co/zalvitec/wavesynthesisgui/resources/cut.png"),
    RUN_PROPERTIES("/uk/co/zalvitec/wavesynthesisgui/resources/play_settings_table.png"),
    UP("/uk/co/zalvitec/wavesynthesisgui/resources/blank.png"),
    DOWN("/uk/co/zalvitec/wavesynthesisgui/resources/blank.png"),
    CROP("/uk/co/zalvitec/wavesynthesisgui/resources/crop.png"),
    CROP_AREA("/uk/co/zalvitec/wavesynthesisgui/resources/crop_tank.png"),
    ADD_RUN("/uk/co/zalvitec/wavesynthesisgui/resources/add_wave.png"),
    TEMPLATE("/uk/co/zalvitec/wavesynthesisgui/resources/wave_template.png"),
    SAVE_DATA("/uk/co/zalvitec/wavesynthesisgui/resources/save-icon.png"),
    SAVE_IMAGE("/uk/co/zalvitec/wavesynthesisgui/resources/save-icon.png"),
	NEW_WINDOW("/uk/co/zalvitec/wavesynthesisgui/resources/viswindow.png"),
    UPDATE("/uk/co/zalvitec/wavesynthesisgui/resources/refresh2.png"),
    AUTO_UPDATE("/uk/co/zalvitec/wavesynthesisgui/resources/refresh1.png"),
    PLAY("/uk/co/zalvitec/wavesynthesisgui/resources/play.png"),
    WAVE("/uk/co/zalvitec/wavesynthesisgui/resources/wave2.png"),
    DATA("/uk/co/zalvitec/wavesynthesisgui/resources/wave_data_file.png"),
    WAVEGAUGE("/uk/co/zalvitec/wavesynthesisgui/resources/blank.png"),
    WAVEGAUGE_BANK("/uk/co/zalvitec/wavesynthesisgui/resources/blank.png"),
    ANALYSIS("/uk/co/zalvitec/wavesynthesisgui/resources/2dvis.png"),
    VIS_TIME("/uk/co/zalvitec/wavesynthesisgui/resources/2dvis.png"),
    VIS_FRONTS("/uk/co/zalvitec/wavesynthesisgui/resources/frontsvis.png"),
    VIS_ENERGY("/uk/co/zalvitec/wavesynthesisgui/resources/energydensity.png"),
    VIS_ANIMATE("/uk/co/zalvitec/wavesynthesisgui/resources/4dvis.png"),
    VIS_CLIPPING("/uk/co/zalvitec/wavesynthesisgui/resources/clipping.png"),
    ANIMATE_WIREFRAME("/uk/co/zalvitec/wavesynthesisgui/resources/wireframe.png"),
    ANIMATE_HEIGHT("/uk/co/zalvitec/wavesynthesisgui/resources/colourgrad.png"),
    ANIMATE_LIT("/uk/co/zalvitec/wavesynthesisgui/resources/4dvis.png"),
    CHECK_GREY("/uk/co/zalvitec/wavesynthesisgui/resources/check_grey.png"),
    CHECK_RED("/uk/co/zalvitec/wavesynthesisgui/resources/check_red.png"),
    CHECK_GREEN("/uk/co/zalvitec/wavesynthesisgui/resources/check_green.png"),
    CHECK_YELLOW("/uk/co/zalvitec/wavesynthesisgui/resources/check_yellow.png"),
    MAIN_PROGRAM_ICON("/uk/co/zalvitec/wavesynthesisgui/resources/wave.png");
    private final Icon icon;

    private IconRepository(String resourcePath) {
        // Each path must exist on the class path: getResource returns null for a missing one, and
        // an ImageIcon cannot be built from a null URL, so initializing the enum would fail.
        this.icon = new ImageIcon(IconRepository.class.getResource(resourcePath));
    }

    public final Icon getIcon() {
        return this.icon;
    }
}
