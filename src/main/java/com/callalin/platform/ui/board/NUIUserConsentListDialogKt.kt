package com.callalin.platform.ui.board
