/*
 * Checks by reflection that every static int in the id holder classes is a real resource id of the
 * expected type. It must also equal the generated R field for the same entry and be named after
 * that entry.
 */
package app.flashlight;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IdHoldersTest {

    @Test
    public void everyHolderFieldIsTheIdOfItsNamedResourceInR() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        // Each row pairs a holder class with the resource type that all its fields must have, for
        // example DimenIds with drawable.
        Object[][] holders = {{DimenIds.class, "drawable"}, {DrawableIds.class, "id"}, {StringIds.class, "string"},
                {LayoutIds.class, "layout"}, {AnimIds.class, "raw"}, {TorchIds.class, "color"}};
        for (Object[] holder : holders) {
            for (Field field : ((Class<?>) holder[0]).getDeclaredFields()) {
                // The fields are static, so the receiver is null.
                int id = field.getInt(null);
                String name = resources.getResourceEntryName(id);
                assertEquals(field.getName(), holder[1], resources.getResourceTypeName(id));
                assertEquals(field.getName(), id,
                        Class.forName("pl.alsazo.app.flashlightgalaxys.R$" + holder[1]).getField(name).getInt(null));
                // Underscores and case are ignored, so a field abCd matches an entry named ab_cd.
                assertEquals(field.getName().toLowerCase(), name.replace("_", "").toLowerCase());
            }
        }
    }
}
