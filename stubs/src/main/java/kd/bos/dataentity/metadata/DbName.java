// Stands in for the host platform: the physical name of a table or a column in a save data set.
package kd.bos.dataentity.metadata;

public final class DbName {

    private final String name;

    public DbName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
