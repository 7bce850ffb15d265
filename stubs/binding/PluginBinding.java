package binding;

/**
 * Stand-in for the plugin framework's binding callback handed to a plugin initializer; no caller
 * uses a member of it.
 */
public interface PluginBinding {
}
