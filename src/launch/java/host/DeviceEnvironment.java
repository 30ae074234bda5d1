/*
 * Host side: makes Robolectric's Environment behave as a device's does. On a device the public
 * directory of a type is that folder inside the external storage; Robolectric resolves a type that
 * starts with "/" to the file system's root instead.
 */
package host;

import android.os.Environment;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

@Implements(Environment.class)
public class DeviceEnvironment extends ShadowEnvironment
{
	@Implementation
	protected static File getExternalStoragePublicDirectory(String type)
	{
		return new File(Environment.getExternalStorageDirectory(), type);
	}
}
