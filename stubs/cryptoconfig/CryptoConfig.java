package cryptoconfig;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the crypto SDK's configuration: the keys to manage and, per business name, the
 * provisioning value the device holds for it (the server's public keys, see CryptoEngine).
 * The Builder's fields are filled directly by the caller.
 */
public final class CryptoConfig {
    public final Context context;
    public final List<CryptoConfigItem> items;
    public final Map<String, String> params;

    public CryptoConfig(Builder builder) {
        this.context = builder.context;
        this.items = Collections.unmodifiableList(new ArrayList<>(builder.items));
        this.params = Collections.unmodifiableMap(new HashMap<>(builder.params));
    }

    public static final class Builder {
        public final Context context;
        public List<CryptoConfigItem> items = new ArrayList<>();
        public Map<String, String> params = new HashMap<>();

        public Builder(Context context) {
            this.context = context;
        }
    }
}
