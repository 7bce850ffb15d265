package binding;

/**
 * Stand-in for the plugin framework's message codec handed to a plugin initializer; no caller uses
 * a member of it.
 */
public interface PluginCodec {
}
