/*
 * Creates Bundles in two ways: directly for a single boolean entry, or through a chaining builder
 * that fills one Bundle with strings and string lists.
 */
package su.j2e.af.utils;

import android.os.Bundle;

import java.util.ArrayList;

public class BundleFactory {

    public static BundleBuilder builder(){
        return new BundleBuilder();
    }

    public static Bundle boolBundle(String key, boolean value) {
        Bundle args = new Bundle();
        args.putBoolean(key, value);
        return args;
    }

    public static class BundleBuilder {
        private final Bundle bundle;

        /**
         * Package-private, so outside code gets a builder only through BundleFactory.builder().
         */
        BundleBuilder(Bundle bundle) {this.bundle = bundle;}

        BundleBuilder() {
            this(new Bundle());
        }

        /**
         * Returns the builder's own Bundle, so later puts on the builder still appear in it.
         */
        public Bundle toBundle() {
            return this.bundle;
        }

        public BundleBuilder putString(String key, String value) {
            this.bundle.putString(key, value);
            return this;
        }

        public BundleBuilder putStringArrayList(String key, ArrayList<String> value) {
            this.bundle.putStringArrayList(key, value);
            return this;
        }

    }
}
