package com.alroro.dinotv

/**
 * The touch guide for tablets: GuideActivity checks for this class to add its tap targets.
 */
class TabletGuideActivity : GuideActivity()
