// Stand-in for VerticalTabLayout's ITabView (q.rorbin.verticaltablayout): the tab parts a TabAdapter gives.
// Badges and icons are not drawn by this stand-in; only the title is.
package q.rorbin.verticaltablayout.widget;

public interface ITabView {

    /**
     * Empty, with no Builder, so an adapter here can only return null for a badge or icon; the
     * library builds TabBadge and TabIcon through their own Builders.
     */
    class TabBadge {
    }

    class TabIcon {
    }

    class TabTitle {
        final String content;
        final int textSize, selectedColor, normalColor;

        TabTitle(Builder b) {
            content = b.content;
            textSize = b.textSize;
            selectedColor = b.selectedColor;
            normalColor = b.normalColor;
        }

        public static class Builder {
            private String content = "";
            private int textSize = 16, selectedColor = 0xFFF44336, normalColor = 0xFF757575;

            public Builder setContent(String content) {
                this.content = content;
                return this;
            }

            public Builder setTextSize(int sp) {
                textSize = sp;
                return this;
            }

            public Builder setTextColor(int selected, int normal) {
                selectedColor = selected;
                normalColor = normal;
                return this;
            }

            public TabTitle build() {
                return new TabTitle(this);
            }
        }
    }
}
