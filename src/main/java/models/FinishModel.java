package models;

/** One product finish option: its id and name. */
public class FinishModel {

    private String id;
    private String name;

    public FinishModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
