// Stand-in for the Kotlin extensions of androidx.navigation:navigation-ui-ktx, which no registry here
// serves (only the Java navigation-ui 2.3.5/2.3.0). navigation-ui 2.3.5 itself is on the class path
// and links against navigation 2.8.5: every navigation member its NavigationUI and listeners call
// exists there. So, exactly like the real -ktx, these three extensions (the ones MainActivity calls)
// hand over to NavigationUI, which does the work: the toolbar title from the destination label, the
// drawer or up icon by AppBarConfiguration, navigate up / open the drawer, and navigation on drawer
// item clicks.
package androidx.navigation.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import com.google.android.material.navigation.NavigationView

fun AppCompatActivity.setupActionBarWithNavController(
    navController: NavController,
    configuration: AppBarConfiguration
) = NavigationUI.setupActionBarWithNavController(this, navController, configuration)

fun NavController.navigateUp(appBarConfiguration: AppBarConfiguration): Boolean =
    NavigationUI.navigateUp(this, appBarConfiguration)

fun NavigationView.setupWithNavController(navController: NavController) =
    NavigationUI.setupWithNavController(this, navController)
