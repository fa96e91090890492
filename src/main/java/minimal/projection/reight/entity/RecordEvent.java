/*
 * Carries a recording's path, name and duration, all as strings.
 */
package minimal.projection.reight.entity;

public class RecordEvent {
    public String path;
    public String duration;
    public String name;

    /**
     * Parameters run path, name, duration, which differs from the field order, so callers must
     * pass name second.
     */
    public RecordEvent(String path,String name , String duration) {
        this.path = path;
        this.duration = duration;
        this.name = name;
    }
}
