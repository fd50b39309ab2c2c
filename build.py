#!/usr/bin/env python3
"""Android's build steps (libraries, resources and R, view bindings), then Maven with the arguments given."""
import glob, os, re, subprocess, sys, zipfile
from pathlib import Path
from xml.etree import ElementTree

# A line a group (after androidx. but for com. and io.), then its artifacts as name:version[:jar].
LIBS = [(('' if line[:3] in ('com', 'io.') else 'androidx.') + line.split()[0] + ':' + lib + ':aar').replace('jar:aar', 'jar')
        for line in """activity activity:1.3.1
annotation annotation:1.2.0:jar
appcompat appcompat:1.3.1 appcompat-resources:1.3.1
arch.core core-common:2.1.0:jar core-runtime:2.1.0
cardview cardview:1.0.0
collection collection:1.1.0:jar
constraintlayout constraintlayout:2.1.4
coordinatorlayout coordinatorlayout:1.1.0
core core:1.5.0
customview customview:1.0.0
exifinterface exifinterface:1.3.3
fragment fragment:1.3.6
interpolator interpolator:1.0.0
lifecycle lifecycle-common:2.3.1:jar lifecycle-livedata:2.0.0 lifecycle-livedata-core:2.3.1
lifecycle lifecycle-runtime:2.3.1 lifecycle-viewmodel:2.3.1 lifecycle-viewmodel-savedstate:2.3.1
loader loader:1.0.0
recyclerview recyclerview:1.2.1
savedstate savedstate:1.1.0
transition transition:1.2.0
vectordrawable vectordrawable:1.1.0 vectordrawable-animated:1.1.0
viewpager viewpager:1.0.0
viewpager2 viewpager2:1.0.0
com.blankj utilcodex:1.31.1
com.github.bumptech.glide disklrucache:4.12.0:jar gifdecoder:4.12.0 glide:4.12.0
com.google.android.material material:1.4.0
com.google.code.gson gson:2.8.5:jar
io.github.lucksiege pictureselector:v3.11.1
test monitor:1.8.0""".splitlines() for lib in line.split()[1:]]
T = 'target/'
# What Debian's aapt refuses in the libraries' resources, to be written as it takes it.
REFUSED = re.compile(r'<id (name="[^"]+")|(<attr) format="[^"]*"( name="android:)|"@id/')


def fetch():  # one at a time, as Maven cannot follow the dependencies of an AAR
    for lib in LIBS:
        subprocess.run(['mvn', '-q', 'dependency:copy', '-Dartifact=' + lib, '-DoutputDirectory=' + T + 'libs'],
                       check=True)
    for lib in glob.glob(T + 'libs/*'):
        if lib.endswith('.aar'):
            zipfile.ZipFile(lib).extractall(lib[:-4])
            lib = lib[:-4] + '/classes.jar'
        zipfile.ZipFile(lib).extractall(T + 'classes')
    for name in glob.glob(T + 'libs/*/res/**/*.xml', recursive=True):
        xml = Path(name)
        xml.write_text(REFUSED.sub(lambda m: '<item type="id" ' + m[1] if m[1] else m[2] + m[3] if m[2] else '"@+id/',
                                   xml.read_text('utf-8')), 'utf-8')


def link():  # R for the app, for the modules that its code names and for each library
    libs = glob.glob(T + 'libs/*/res/..')
    packages = [ElementTree.parse(lib + '/AndroidManifest.xml').getroot().get('package') for lib in libs]
    os.makedirs(T + 'r', exist_ok=True)
    subprocess.run(['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', 'src/main/AndroidManifest.xml', '-S',
                    'src/main/res', '-A', 'src/main/assets', '-I', '/usr/share/android-framework-res/framework-res.apk',
                    '-J', T + 'r', '-F', T + 'resources.ap_', '--extra-packages', ':'.join(
                        packages + ['com.evraria.module_main', 'com.evraria.module_splash'])]
                   + [arg for lib in libs for arg in ('-S', lib + '/res')], check=True)
    subprocess.run(['javac', '-nowarn', '-d', T + 'classes'] + glob.glob(T + 'r/**/R.java', recursive=True), check=True)


def bind():  # layout a_b.xml gives class ABBinding, and id c_d its field cD, as Android's view binding does
    os.makedirs(T + 'binding', exist_ok=True)
    kind = lambda view: view.tag if '.' in view.tag else 'android.widget.' + view.tag
    for path in glob.glob('src/main/res/layout/*.xml'):
        layout = os.path.basename(path)[:-4]
        name = re.sub('(?:^|_)(.)', lambda m: m[1].upper(), layout) + 'Binding'
        root = ElementTree.parse(path).getroot()
        fields = ''.join('    val %s = root.findViewById<%s>(R.id.%s)\n' % (
            re.sub('_(.)', lambda m: m[1].upper(), id), kind(view), id) for view in root.iter()
            for id in re.findall('id/(.+)', view.get('{http://schemas.android.com/apk/res/android}id', '')))
        Path(T + 'binding/' + name + '.kt').write_text(f'''package com.evraria.{'module_splash' if layout == 'activity_splace_main' else 'module_main'}.databinding
import android.view.*
import com.filter.camerafilter.R
class {name}(override val root: {kind(root)}) : androidx.viewbinding.ViewBinding {{
{fields}    companion object {{
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            {name}(inflater.inflate(R.layout.{layout}, parent, false) as {kind(root)}).also {{
                if (attachToParent) parent!!.addView(it.root)
            }}
    }}
}}
''', 'utf-8')


if not os.path.isdir(T + 'libs'):
    fetch()
link()
bind()
sys.exit(subprocess.run(['mvn', '-B'] + sys.argv[1:]).returncode)
