// Stand-in for androidx.viewbinding, which no registry here serves: what each binding class implements.
package androidx.viewbinding

interface ViewBinding {
    val root: android.view.View
}
