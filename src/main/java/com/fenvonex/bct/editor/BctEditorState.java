package com.fenvonex.bct.editor;

import java.util.LinkedHashSet;

/**
 * Client state for the creative group editor.
 */
public final class BctEditorState {
    /** True while the creative picker is active. */
    public static volatile boolean PICKER_MODE;
    /** Chosen item ids in selection order. */
    public static final LinkedHashSet<String> CHOSEN = new LinkedHashSet<>();

    /**
     * Holds only static state and is never instantiated.
     */
    private BctEditorState() {
    }
}
