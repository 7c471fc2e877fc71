package com.garvotia.hopes.cura.android.imageviewtouch;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	private R() {}

	public static final class drawable {
		private drawable() {}

		public static final int ic_launcher = 0x7f0801ac;
	}

	public static final class layout {
		private layout() {}

		public static final int main = 0x7f0d063f;
	}

	public static final class string {
		private string() {}

		public static final int hello = 0x7f1103d1;
	}
}
