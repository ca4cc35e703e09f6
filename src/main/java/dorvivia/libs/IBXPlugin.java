package dorvivia.libs;

/**
 * Marks the classes that the native game creates and calls as plugins. The plugins share no
 * method, so the interface has no members.
 */
public interface IBXPlugin
{
}
