/*
 * Holds a reply's name and raw body text as public fields.
 */
package event;

/**
 * A reply of the game's server: the path it answers and its body.
 */
public class EventData {
    public String name;
    public String body;
}
