package unnamed;

import android.os.SystemClock;

/**
 * One frame of FadeAnimator: works out progress, notifies the listener and schedules the next
 * tick.
 */
class FadeTicker implements Runnable {
    final FadeAnimator owner;

    FadeTicker(FadeAnimator owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Быстрая остановка, если анимация отменена
        if (owner.cancelled) {
            return;
        }

        // Обновление процентной доли изменения анимации
        long now = SystemClock.uptimeMillis();
        long timeDiff = now - owner.startTime;
        // Progress is the elapsed fraction; a duration of 0 gives infinity or NaN.
        float px = (float)timeDiff / owner.duration;

        // Конечное значение прозрачности, которое будет присвоено fade value
        float finalValue;

        // При targetState значение растёт с течением времени, иначе убывает.
        if (owner.targetState) {
            finalValue = px;
        } else {
            finalValue = 1 - px; // уменьшаем
        }

        // Ограничиваем finalValue диапазоном 0..1
        if (finalValue > 1) {
            finalValue = 1;
        } else if (finalValue < 0) {
            finalValue = 0;
        }

        // Вычисляем начальные и конечные значения прозрачности
        float startValue = owner.currentValue;
        float endValue = finalValue;

        // Информируем обработчика события onUpdate
        owner.currentValue = endValue;
        owner.listener.onUpdate(endValue, startValue);

        // Вычисление времени следующего кадра
        int nextNumFrames = (int) (timeDiff / owner.frameInterval) + 1;
        // Frames are aligned to the start time so they do not drift; with 33 ms and 70 ms elapsed
        // the next frame is at start+99.
        long nextFrame = owner.startTime + (nextNumFrames * owner.frameInterval);

        // Запускаем еще одну анимацию с задержкой, если время еще не вышло
        if (timeDiff < owner.duration) {
            owner.handler.postAtTime(this, nextFrame);
        }

        // The last frame is already clamped to the final value before onEnd is called.
        if (timeDiff >= owner.duration) {
            owner.listener.onEnd();
            owner.running = false;
        }
    }
}
