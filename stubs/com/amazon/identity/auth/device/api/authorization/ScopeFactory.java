// Stand-in for Login with Amazon (com.amazon.identity.auth.device), a vendor jar no registry serves:
// api.authorization.ScopeFactory (named as the project calls it).
package com.amazon.identity.auth.device.api.authorization;

public final class ScopeFactory {

    private ScopeFactory() {}

    public static Scope create(final String name) {
        return new NamedScope(name);
    }

    static final class NamedScope implements Scope {
        private final String name;

        NamedScope(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Scope && ((Scope) o).getName().equals(name);
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }
    }
}
