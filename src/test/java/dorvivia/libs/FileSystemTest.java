/*
 * Checks the static FileSystem helpers with a started activity. SaveFile must overwrite an
 * existing file, and ReadFile must give "" for a file never saved. GetFileNamesInDir must list an
 * asset folder's file names joined by "#", and give "" for a folder that does not exist.
 */
package dorvivia.libs;

import static org.junit.Assert.assertEquals;

import dorvivia.BXActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileSystemTest
{
	@Before
	public void startApp()
	{
		Robolectric.buildActivity(BXActivity.class).setup();
	}

	@Test
	public void savesAndReadsFiles()
	{
		FileSystem.SaveFile("save.txt", "first save");
		assertEquals("first save", FileSystem.ReadFile("save.txt"));
		FileSystem.SaveFile("save.txt", "2nd");
		assertEquals("2nd", FileSystem.ReadFile("save.txt"));
		assertEquals("", FileSystem.ReadFile("missing.txt"));
	}

	@Test
	public void listsAssetFolders()
	{
		// Relies on the test assets holding data/one.txt and data/two.txt.
		assertEquals("one.txt#two.txt", FileSystem.GetFileNamesInDir("data"));
		assertEquals("", FileSystem.GetFileNamesInDir("missing"));
	}
}
