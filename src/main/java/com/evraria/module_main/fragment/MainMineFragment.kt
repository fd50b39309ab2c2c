/*
 * A plain fragment that only inflates the fragment_main_mine layout.
 */
package com.evraria.module_main.fragment

import androidx.fragment.app.Fragment
import com.evraria.module_main.R

class MainMineFragment : Fragment(R.layout.fragment_main_mine)
