// Stand-in of NeoForge's ScreenEvent: posted around a screen's init, input, drawing and closing;
// cancelling a Pre event keeps the input from the screen.
package net.neoforged.neoforge.client.event;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    public abstract static class Init extends ScreenEvent {
        protected Init(Screen screen) {
            super(screen);
        }

        public static class Post extends Init {
            private final Consumer<GuiEventListener> add;

            public Post(Screen screen, Consumer<GuiEventListener> add) {
                super(screen);
                this.add = add;
            }

            public void addListener(GuiEventListener listener) {
                add.accept(listener);
            }
        }
    }

    public static class Closing extends ScreenEvent {
        public Closing(Screen screen) {
            super(screen);
        }
    }

    public abstract static class Render extends ScreenEvent {
        protected Render(Screen screen) {
            super(screen);
        }

        public static class Post extends Render {
            private final GuiGraphicsExtractor graphics;
            private final int mouseX;
            private final int mouseY;

            public Post(Screen screen, GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
                super(screen);
                this.graphics = graphics;
                this.mouseX = mouseX;
                this.mouseY = mouseY;
            }

            public GuiGraphicsExtractor getGuiGraphics() {
                return graphics;
            }

            public int getMouseX() {
                return mouseX;
            }

            public int getMouseY() {
                return mouseY;
            }

            public float getPartialTick() {
                // Fixed at 0 in this stub. NeoForge passes the current frame's partial tick.
                return 0;
            }
        }
    }

    public abstract static class KeyPressed extends ScreenEvent {
        private final int keyCode;

        protected KeyPressed(Screen screen, int keyCode) {
            super(screen);
            this.keyCode = keyCode;
        }

        public int getKeyCode() {
            return keyCode;
        }

        public static class Pre extends KeyPressed implements ICancellableEvent {
            public Pre(Screen screen, int keyCode) {
                super(screen, keyCode);
            }
        }
    }

    /** Mouse input at a position; button is a GLFW mouse button, value the wheel's delta. */
    public abstract static class MouseInput extends ScreenEvent {
        private final double mouseX;
        private final double mouseY;
        protected final int button;
        protected final double value;

        protected MouseInput(Screen screen, double mouseX, double mouseY, int button, double value) {
            super(screen);
            this.mouseX = mouseX;
            this.mouseY = mouseY;
            this.button = button;
            this.value = value;
        }

        public double getMouseX() {
            return mouseX;
        }

        public double getMouseY() {
            return mouseY;
        }
    }

    public abstract static class MouseButtonPressed extends MouseInput {
        protected MouseButtonPressed(Screen screen, double x, double y, int button) {
            super(screen, x, y, button, 0);
        }

        public int getButton() {
            return button;
        }

        public static class Pre extends MouseButtonPressed implements ICancellableEvent {
            public Pre(Screen screen, double x, double y, int button) {
                super(screen, x, y, button);
            }
        }
    }

    public abstract static class MouseButtonReleased extends MouseInput {
        protected MouseButtonReleased(Screen screen, double x, double y, int button) {
            super(screen, x, y, button, 0);
        }

        public int getButton() {
            return button;
        }

        public static class Pre extends MouseButtonReleased implements ICancellableEvent {
            public Pre(Screen screen, double x, double y, int button) {
                super(screen, x, y, button);
            }
        }
    }

    public abstract static class MouseDragged extends MouseInput {
        /**
         * No drag distance is stored. NeoForge's MouseDragged also reports the drag deltas through
         * getDragX and getDragY.
         */
        protected MouseDragged(Screen screen, double x, double y, int button) {
            super(screen, x, y, button, 0);
        }

        public int getMouseButton() {
            return button;
        }

        public static class Pre extends MouseDragged implements ICancellableEvent {
            public Pre(Screen screen, double x, double y, int button) {
                super(screen, x, y, button);
            }
        }
    }

    public abstract static class MouseScrolled extends MouseInput {
        /**
         * Only the vertical wheel delta is kept. NeoForge's MouseScrolled also carries a
         * horizontal delta through getScrollDeltaX, which this stub lacks.
         */
        protected MouseScrolled(Screen screen, double x, double y, double deltaY) {
            super(screen, x, y, -1, deltaY);
        }

        public double getScrollDeltaY() {
            return value;
        }

        public static class Pre extends MouseScrolled implements ICancellableEvent {
            public Pre(Screen screen, double x, double y, double deltaY) {
                super(screen, x, y, deltaY);
            }
        }
    }
}
