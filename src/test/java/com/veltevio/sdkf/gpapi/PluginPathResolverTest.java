/*
 * Tests the startup rules that choose which plugin file to load, driven by three pref slots: NEW
 * for a downloaded update, CUR for the current plugin and LAST for the one before it. Each test
 * seeds files and prefs, runs selectPluginPath and checks both the path returned and how the slots
 * shifted. Further tests cover version comparison, the bundled-version fallback and the rewrite
 * and move helpers.
 */
package com.veltevio.sdkf.gpapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.veltevio.sdkf.config.PathConfig;
import com.veltevio.sdkf.file.FileCopier;
import com.veltevio.sdkf.util.AssetUtil;
import com.veltevio.sdkf.util.FileUtil;
import com.veltevio.sdkf.util.PrefsReader;
import com.veltevio.sdkf.util.ZipUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

// 启动时选择插件路径的规则
@RunWith(RobolectricTestRunner.class)
public class PluginPathResolverTest
{
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void initPaths()
    {
        // plugin() builds paths from PathConfig.pluginDir, so this runs before every test.
        PathConfig.init(app);
    }

    private String plugin(String name)
    {
        String path = PathConfig.pluginDir + File.separator + name;
        AssetUtil.copyAsset(path, "plugin.apk");
        return path;
    }

    private String broken(String name) throws Exception
    {
        String path = plugin(name);
        // Overwrites the copied apk with bytes that cannot open as a zip.
        Files.write(new File(path).toPath(), "not a zip".getBytes());
        return path;
    }

    private void save(String which, String version, String path)
    {
        // Keys take the form PLUGIN_INFO_<which>_VERSION and _PATH, so which = CUR gives
        // PLUGIN_INFO_CUR_PATH.
        PrefsReader.putString("PLUGIN_INFO_" + which + "_VERSION", version);
        PrefsReader.putString("PLUGIN_INFO_" + which + "_PATH", path);
    }

    private void assertSaved(String which, String version, String path)
    {
        assertEquals(version, PrefsReader.getString("PLUGIN_INFO_" + which + "_VERSION"));
        assertEquals(path, PrefsReader.getString("PLUGIN_INFO_" + which + "_PATH"));
    }

    @Test
    public void downloadedUpdateBecomesCurrentAndCurrentBecomesLast()
    {
        String last = plugin("last.apk");
        String cur = plugin("cur.apk");
        String update = plugin("new.apk");
        save("LAST", "0.9.0", last);
        save("CUR", "1.0.0", cur);
        save("NEW", "2.0.0", update);

        // NEW 2.0.0 is taken: it becomes CUR, the old CUR 1.0.0 moves to LAST, NEW is emptied and
        // the former LAST file is deleted.
        assertEquals(update, new PluginPathResolver().selectPluginPath());
        assertSaved("CUR", "2.0.0", update);
        assertSaved("LAST", "1.0.0", cur);
        assertSaved("NEW", "", "");
        assertFalse(new File(last).exists());
    }

    @Test
    public void validCurrentIsKept()
    {
        String cur = plugin("cur.apk");
        save("CUR", "1.0.0", cur);
        save("LAST", "0.9.0", plugin("last.apk"));

        // A current file that opens as a zip is returned and its slot left as it was.
        assertEquals(cur, new PluginPathResolver().selectPluginPath());
        assertSaved("CUR", "1.0.0", cur);
    }

    @Test
    public void invalidCurrentIsRestoredFromBackup() throws Exception
    {
        String cur = broken("cur.apk");
        save("CUR", "1.0.0", cur);
        save("LAST", "0.9.0", plugin("last.apk"));
        // A backup at the path built for version 1.0.0 lets the broken current file be restored in
        // place.
        AssetUtil.copyAsset(PluginPathResolver.buildBackupPath("1.0.0"), "plugin.apk");

        assertEquals(cur, new PluginPathResolver().selectPluginPath());
        assertTrue(ZipUtil.isValidZip(cur));
        assertSaved("CUR", "1.0.0", cur);
    }

    @Test
    public void invalidCurrentWithoutBackupRollsBackToLast() throws Exception
    {
        String last = plugin("last.apk");
        save("CUR", "1.0.0", broken("cur.apk"));
        save("LAST", "0.9.0", last);

        // With no backup, LAST 0.9.0 is promoted to CUR and the LAST slot is emptied.
        assertEquals(last, new PluginPathResolver().selectPluginPath());
        assertSaved("CUR", "0.9.0", last);
        assertSaved("LAST", "", "");
    }

    @Test
    public void versionsCompareNumericallyPartByPart()
    {
        assertTrue(FileUtil.compareVersion("1.10.0", "1.9.0") > 0);
        assertEquals(0, FileUtil.compareVersion("1.0", "1.0.0"));
        assertTrue(FileUtil.compareVersion("0.0.0.0", "0.0.1") < 0);
    }

    @Test
    public void bundledVersionIsZeroWhenNoVersionJsonCanBeRead() throws Exception
    {
        assertEquals("1.0.0", PluginPathResolver.readPluginVersion());
        // 插件目录不可写：取不到 assets 里的 version.json
        File blocker = new File(app.getFilesDir(), "blocker");
        Files.write(blocker.toPath(), new byte[0]);
        // A plain file sits where the plugin directory's parent would be, so nothing can be
        // created under it and the read falls back to 0.0.0.0.
        PathConfig.pluginDir = blocker + File.separator + "plugin";
        assertEquals("0.0.0.0", PluginPathResolver.readPluginVersion());
    }

    @Test
    public void rewritingOrMovingAFileKeepsItsData() throws Exception
    {
        File file = new File(plugin("installed.apk"));
        byte[] bytes = Files.readAllBytes(file.toPath());
        // Zeroing the timestamp makes the rewrite visible through a later lastModified.
        file.setLastModified(0);
        // Rewrites the file through a sibling _temp file, which must be gone afterwards.
        PluginPathResolver.replaceWithTemp(file.getPath());
        assertTrue("rewritten", file.lastModified() > 0);
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
        assertFalse(new File(file + "_temp").exists());
        // 拷贝失败（目标是非空目录）时保留源文件
        File busy = new File(PathConfig.pluginDir, "busy");
        new File(busy, "child").mkdirs();
        // moveFile returns false here without deleting, because its copy fails first.
        FileCopier.moveFile(file, busy);
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
    }
}
