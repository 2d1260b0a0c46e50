var audio = null, video = null;
/* related news: the page hands the story to the app */
function fn_news_group(id, model) { Java_Control.call_java_func_newsgroup(id, model); }
/* the app: the full-screen player closed at this second */
function fn_android_call_videoseek(seconds) { if (video) { video.currentTime = seconds; video.play(); } }
function fn_android_call_audio_video_pause_send_event() { if (audio) audio.pause(); if (video) video.pause(); }
function fn_android_call_destroy() { fn_android_call_audio_video_pause_send_event(); }
function setup() {
	var a = document.getElementById("000");
	if (a) {
		audio = document.createElement("audio");
		audio.controls = true;
		audio.src = a.getAttribute("data-url");
		audio.addEventListener("play", function () { Java_Control.call_java_func_audio_startplay(); });
		audio.addEventListener("ended", function () { Java_Control.call_java_func_audio_ended(); });
		a.appendChild(audio);
		var mute = document.createElement("button");
		mute.textContent = Java_Control.call_java_func_getSystemVolume() == 0 ? "\u25B6" : "\u2715";
		mute.onclick = function () { Java_Control.call_java_func_VolumeMuted(); mute.textContent = Java_Control.call_java_func_getSystemVolume() == 0 ? "\u25B6" : "\u2715"; };
		a.appendChild(mute);
	}
	var v = document.getElementById("001");
	if (v) {
		video = document.createElement("video");
		video.controls = true;
		video.poster = v.getAttribute("data-pic");
		video.src = v.getAttribute("data-url");
		video.addEventListener("play", function () { Java_Control.call_java_func_video_startplay(); });
		v.appendChild(video);
		var full = document.createElement("button");
		full.textContent = "\u26F6";
		full.onclick = function () { video.pause(); Java_Control.call_java_func_fullscreen(video.src, Math.floor(video.currentTime)); };
		v.appendChild(full);
	}
	var imgs = document.querySelectorAll(".content img");
	for (var i = 0; i < imgs.length; i++)
		imgs[i].onclick = function () { Java_Control.call_java_func_gallery(this.src); };
}
