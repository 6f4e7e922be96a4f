package com.callalin.platform.ui.community
