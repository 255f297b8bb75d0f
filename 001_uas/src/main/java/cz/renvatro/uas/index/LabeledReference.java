package cz.renvatro.uas.index;

/**
 * Reference to an object by its id, with a label to show.
 */
public class LabeledReference {

    private String id;

    private String label;

    public LabeledReference(String id, String label) {
        this.id = id;
        this.label = label;
    }

    /**
     * No-argument constructor for frameworks that fill the fields through setters.
     */
    public LabeledReference() {
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
