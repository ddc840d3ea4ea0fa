package com.zalveto.router;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What Router.initialize sets up: the modules whose route tables are loaded, and whether the
 * router logs.
 */
public class Configuration {

    private final boolean debuggable;
    private final List<String> modules;

    private Configuration(Builder builder) {
        this.debuggable = builder.debuggable;
        this.modules = Collections.unmodifiableList(new ArrayList<>(builder.modules));
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    public List<String> getModules() {
        return modules;
    }

    public static class Builder {
        private boolean debuggable;
        private final List<String> modules = new ArrayList<>();

        public Builder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        /**
         * Names of the modules whose route tables are loaded (see RouteTable). A name given twice
         * is loaded once.
         */
        public Builder registerModules(String... moduleNames) {
            for (String name : moduleNames) {
                if (!modules.contains(name)) {
                    modules.add(name);
                }
            }
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
