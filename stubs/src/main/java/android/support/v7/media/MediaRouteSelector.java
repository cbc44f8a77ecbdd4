// Stand-in for the support library's MediaRouteSelector (mediarouter-v7 is not served): only the members this app calls.
package android.support.v7.media;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class MediaRouteSelector {

    final List<String> controlCategories;

    private MediaRouteSelector(List<String> controlCategories) {
        this.controlCategories = controlCategories;
    }

    public static final class Builder {
        private final List<String> categories = new ArrayList<>();

        public Builder() {
        }

        /**
         * A null collection throws NullPointerException here; the support library's builder throws
         * IllegalArgumentException.
         */
        public Builder addControlCategories(Collection<String> controlCategories) {
            for (String category : controlCategories) {
                if (!categories.contains(category)) {
                    categories.add(category);
                }
            }
            return this;
        }

        public MediaRouteSelector build() {
            return new MediaRouteSelector(new ArrayList<>(categories));
        }
    }
}
