package models;

/** One state or city choice: its id and name. */
public class StateCityModel {

    private String id;
    private String name;

    public StateCityModel() {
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
