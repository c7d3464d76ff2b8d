#!/bin/sh
# Remakes the stub server's tracks in www/audio: short mono sine tones (one pitch per track),
# 22050 Hz, 32 kbps CBR MP3 with no LAME/Xing tag, so a track's length is its size / 4000 bytes.
# Needs Debian's sox and lame: apt-get install -y sox lame
set -e
cd "$(dirname "$0")/www/audio"
tone() { # name seconds hz
    sox -n -r 22050 -c 1 /tmp/stub-tone.wav synth "$2" sine "$3" vol 0.5
    lame --quiet -b 32 --cbr -t /tmp/stub-tone.wav "$1.mp3"
}
tone a1 3 440
tone a2 2 494
tone a3 2 523
tone a4 3 587
tone a5 2 659
tone a6 2 698
tone a7 2 784
tone v1 2 330
tone v2 2 370
rm -f /tmp/stub-tone.wav
