package com.evraria.module_main.fragment

import androidx.fragment.app.Fragment
import com.evraria.module_main.R

/** The 我的 page: the app's name. */
class MainMineFragment : Fragment(R.layout.fragment_main_mine)
