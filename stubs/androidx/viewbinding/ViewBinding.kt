// Stand-in for androidx.viewbinding, which no registry here serves.
package androidx.viewbinding

interface ViewBinding {
    val root: android.view.View
}
