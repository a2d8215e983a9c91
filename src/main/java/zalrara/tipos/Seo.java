/*
 * Base type for entities that export their data as request parameters.
 */
package zalrara.tipos;

import java.util.Map;

public abstract class Seo {

    public abstract Map<String, String> parametrosRed();
}
