package org.codepond.wizardroid;

public final class R {
    private R() {}

    public static final class id {
        public static final int horizontal_line = 0x7f090180;
        public static final int step_container = 0x7f090393;
        public static final int wizard_button_bar = 0x7f0903e9;
        public static final int wizard_next_button = 0x7f0903ea;
        public static final int wizard_previous_button = 0x7f0903eb;

        private id() {}
    }

    public static final class layout {
        public static final int wizard = 0x7f0b010b;

        private layout() {}
    }

    public static final class string {
        public static final int action_finish = 0x7f0f001e;
        public static final int action_next = 0x7f0f0020;
        public static final int action_previous = 0x7f0f0021;

        private string() {}
    }
}
