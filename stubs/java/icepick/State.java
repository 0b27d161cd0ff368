// Stand-in for Icepick's @State: marks a field that the class's generated <Class>$$Icepick saves and restores.
package icepick;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface State {
    @SuppressWarnings("rawtypes")
    Class<? extends Bundler> value() default Bundler.class;
}
