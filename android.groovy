// The Android build steps that Maven lacks, run by pom.xml before compiling.
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.util.zip.ZipFile

def target = new File(project.build.directory)
def aars = new File(target, 'aar')
aars.mkdirs()

// Maven puts no AAR on a class path: put the classes.jar inside each one there instead.
def onClassPath = new DefaultArtifactHandler('aar')
onClassPath.addedToClasspath = true
project.artifacts.findAll { it.type == 'aar' }.each { aar ->
    def jar = new File(aars, "${aar.groupId}.${aar.artifactId}-${aar.version}.jar")
    if (!jar.exists()) {
        new ZipFile(aar.file).withCloseable { zip -> jar.bytes = zip.getInputStream(zip.getEntry('classes.jar')).bytes }
    }
    aar.file = jar
    aar.artifactHandler = onClassPath
}

// aapt packages the manifest and resources; R.java stays the app's R, so aapt's R is not asked for.
def manifest = new File(project.basedir, 'src/main/AndroidManifest.xml')
def apk = new File(target, 'resources.ap_')
def aapt = ['aapt', 'package', '-f', '-M', manifest.path, '-S', new File(project.basedir, 'src/main/res').path,
            '-I', project.properties['android.jar'], '-F', apk.path].execute()
aapt.waitForProcessOutput(System.out, System.err)
if (aapt.exitValue() != 0) {
    throw new IllegalStateException('aapt failed')
}

// Robolectric reads the packaged app from here.
def config = new File(target, 'test-classes/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_resource_apk=${apk.path}\nandroid_merged_manifest=${manifest.path}\n"

// The start command runs with the same class path as the tests.
new File(target, 'classpath.txt').text = project.testClasspathElements.join(File.pathSeparator)
