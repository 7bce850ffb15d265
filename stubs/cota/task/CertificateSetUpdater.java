package cota.task;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the crypto SDK's certificate set updater: holds the set of certificate aliases the
 * SDK trusts, which BackgroundTask type 1 replaces.
 */
public final class CertificateSetUpdater {
    public final CertificateSet certificateSet = new CertificateSet();

    public static final class CertificateSet {
        private final Set<String> aliases = new HashSet<>();

        /** Replaces the aliases with the given ones (null entries are skipped). */
        public synchronized void update(Set<String> newAliases) {
            aliases.clear();
            if (newAliases != null) {
                for (String alias : newAliases) {
                    if (alias != null) {
                        aliases.add(alias);
                    }
                }
            }
        }
    }
}
