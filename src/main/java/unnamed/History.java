package unnamed;

/**
 * The history kept with a licence state; nothing records into it yet.
 */
public final class History {
}
