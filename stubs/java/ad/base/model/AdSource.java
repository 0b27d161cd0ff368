// Stand-in for the Starry ad SDK's ad source model (ad.base.model).
package ad.base.model;

public class AdSource {
    private String name;

    public String getName() {
        return name;
    }
}
