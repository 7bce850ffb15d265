package a6;

/**
 * Stand-in for the plugin framework's message codec handed to a plugin initializer (the files
 * name it a6.b_2); no caller uses a member of it.
 */
public interface b_2 {
}
