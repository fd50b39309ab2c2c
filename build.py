#!/usr/bin/env python3
"""Run by Maven before it compiles: fetches the Android libraries, unpacks their classes into
target/classes, links all resources with Debian's aapt (target/resources.ap_ and the R classes)
and writes a view binding class for each layout, as Android's build would."""
import glob, os, re, subprocess, zipfile
from xml.etree import ElementTree

LIBS = """androidx.activity:activity:1.3.1 androidx.annotation:annotation:1.2.0:jar
androidx.annotation:annotation-experimental:1.0.0 androidx.appcompat:appcompat:1.3.1
androidx.appcompat:appcompat-resources:1.3.1 androidx.arch.core:core-common:2.1.0:jar
androidx.arch.core:core-runtime:2.1.0 androidx.asynclayoutinflater:asynclayoutinflater:1.0.0
androidx.cardview:cardview:1.0.0 androidx.collection:collection:1.1.0:jar
androidx.constraintlayout:constraintlayout:2.1.4 androidx.constraintlayout:constraintlayout-core:1.0.4:jar
androidx.coordinatorlayout:coordinatorlayout:1.1.0 androidx.core:core:1.5.0
androidx.cursoradapter:cursoradapter:1.0.0 androidx.customview:customview:1.0.0
androidx.documentfile:documentfile:1.0.0 androidx.drawerlayout:drawerlayout:1.0.0
androidx.dynamicanimation:dynamicanimation:1.0.0 androidx.exifinterface:exifinterface:1.3.3
androidx.fragment:fragment:1.3.6 androidx.interpolator:interpolator:1.0.0
androidx.legacy:legacy-support-core-ui:1.0.0 androidx.legacy:legacy-support-core-utils:1.0.0
androidx.lifecycle:lifecycle-common:2.3.1:jar androidx.lifecycle:lifecycle-livedata:2.0.0
androidx.lifecycle:lifecycle-livedata-core:2.3.1 androidx.lifecycle:lifecycle-runtime:2.3.1
androidx.lifecycle:lifecycle-viewmodel:2.3.1 androidx.lifecycle:lifecycle-viewmodel-savedstate:2.3.1
androidx.loader:loader:1.0.0 androidx.localbroadcastmanager:localbroadcastmanager:1.0.0
androidx.print:print:1.0.0 androidx.recyclerview:recyclerview:1.2.1 androidx.savedstate:savedstate:1.1.0
androidx.slidingpanelayout:slidingpanelayout:1.0.0 androidx.swiperefreshlayout:swiperefreshlayout:1.0.0
androidx.tracing:tracing:1.0.0 androidx.transition:transition:1.2.0
androidx.vectordrawable:vectordrawable:1.1.0 androidx.vectordrawable:vectordrawable-animated:1.1.0
androidx.versionedparcelable:versionedparcelable:1.1.1 androidx.viewpager:viewpager:1.0.0
androidx.viewpager2:viewpager2:1.0.0 com.blankj:utilcodex:1.31.1
com.github.bumptech.glide:annotations:4.12.0:jar com.github.bumptech.glide:disklrucache:4.12.0:jar
com.github.bumptech.glide:gifdecoder:4.12.0 com.github.bumptech.glide:glide:4.12.0
com.google.android.material:material:1.4.0 com.google.code.gson:gson:2.8.5:jar
io.github.lucksiege:pictureselector:v3.11.1
androidx.test:monitor:1.8.0 androidx.test.espresso:espresso-idling-resource:3.7.0""".split()
T = 'target/'
AAPT = re.compile(r'<id name=("[^"]+")\s*/>|(<attr) format="[^"]*"( name="android:)|"@id/')


def fix(match):  # the three things Debian's aapt refuses in these libraries' resources
    return ('<item type="id" name=%s/>' % match[1] if match[1] else
            match[2] + match[3] if match[2] else '"@+id/')


def fetch():
    deps = ''.join('<dependency><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version>'
                   '<type>%s</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>'
                   '</exclusion></exclusions></dependency>' % tuple((lib + ':aar').split(':')[:4]) for lib in LIBS)
    with open(T + 'libs.xml', 'w') as pom:
        pom.write('<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId>'
                  '<version>1</version><dependencies>%s</dependencies></project>' % deps)
    subprocess.run(['mvn', '-q', '-f', T + 'libs.xml', 'dependency:copy-dependencies',
                    '-DoutputDirectory=libs', '-Dmdep.prependGroupId=true'], check=True)
    for lib in glob.glob(T + 'libs/*'):
        archive = zipfile.ZipFile(lib)
        classes = T + ('test-classes' if 'androidx.test' in lib else 'classes')  # Robolectric's own
        if lib.endswith('.jar'):
            archive.extractall(classes)
            continue
        archive.extractall(lib[:-4])
        zipfile.ZipFile(lib[:-4] + '/classes.jar').extractall(classes)
        for name in glob.glob(lib[:-4] + '/res/**/*.xml', recursive=True):
            with open(name, encoding='utf-8') as f:
                text = AAPT.sub(fix, f.read())
            with open(name, 'w', encoding='utf-8') as f:
                f.write(text)


def link():
    libs = [d for d in sorted(glob.glob(T + 'libs/*/')) if os.path.isdir(d + 'res')]
    packages = [ElementTree.parse(d + 'AndroidManifest.xml').getroot().get('package') for d in libs]
    os.makedirs(T + 'r', exist_ok=True)
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', 'src/main/AndroidManifest.xml',
               '-S', 'src/main/res', '-A', 'src/main/assets', '-I',
               '/usr/share/android-framework-res/framework-res.apk', '-J', T + 'r', '-F', T + 'resources.ap_',
               '--extra-packages', ':'.join(packages + ['com.evraria.module_main', 'com.evraria.module_splash'])]
    for d in libs:
        command += ['-S', d + 'res']
    subprocess.run(command, check=True)
    subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '-d', T + 'classes']
                   + glob.glob(T + 'r/**/R.java', recursive=True), check=True)


def bind():
    """Layout x_y.xml gives class XYBinding, id a_b gives field aB, as Android's view binding does."""
    android = '{http://schemas.android.com/apk/res/android}'
    for path in glob.glob('src/main/res/layout/*.xml'):
        layout = os.path.basename(path)[:-4]
        package = 'com.evraria.module_splash' if layout == 'activity_splace_main' else 'com.evraria.module_main'
        name = ''.join(part[:1].upper() + part[1:] for part in layout.split('_')) + 'Binding'
        root = ElementTree.parse(path).getroot()
        kind = lambda tag: tag if '.' in tag else ('android.view.' if tag == 'View' else 'android.widget.') + tag
        fields = ''.join('    val %s: %s = root.findViewById(R.id.%s)\n'
                         % (re.sub('_(.)', lambda m: m[1].upper(), view), kind(e.tag), view)
                         for e in root.iter() if e.get(android + 'id')
                         for view in [e.get(android + 'id').split('/')[1]])
        folder = T + 'binding/' + package.replace('.', '/') + '/databinding/'
        os.makedirs(folder, exist_ok=True)
        with open(folder + name + '.kt', 'w', encoding='utf-8') as f:
            f.write(f'''package {package}.databinding
import android.view.LayoutInflater
import android.view.ViewGroup
import com.filter.camerafilter.R
class {name}(override val root: {kind(root.tag)}) : androidx.viewbinding.ViewBinding {{
{fields}    companion object {{
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): {name} {{
            val root = inflater.inflate(R.layout.{layout}, parent, false)
            if (attachToParent) parent!!.addView(root)
            return {name}(root as {kind(root.tag)})
        }}
    }}
}}
''')


os.makedirs(T + 'classes', exist_ok=True)
if not os.path.isdir(T + 'libs'):
    fetch()
link()
bind()
