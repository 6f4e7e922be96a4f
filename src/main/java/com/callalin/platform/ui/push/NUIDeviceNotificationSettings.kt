package com.callalin.platform.ui.push
