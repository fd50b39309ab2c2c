// Stand-in for androidx.viewbinding's ViewBinding, which no registry here serves: the one method
// that the generated binding classes implement.
package androidx.viewbinding

import android.view.View

interface ViewBinding {
    val root: View
}
